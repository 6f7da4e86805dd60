/*
 * Each new instance builds the whole table, because the entries are put in an instance initializer
 * that finishes before any caller sees the object. The map uses natural Integer ordering, so
 * get(null) throws NullPointerException, and get with a key of another type, such as the String
 * "208", throws ClassCastException instead of returning null; text codes must be converted with
 * Integer.valueOf first. Nothing makes the map read-only, so put, remove or clear on an instance
 * change it. The keys run from 202 to 750 in blocks, with gaps between them.
 */
package com.orange.phone.contact;

import java.util.TreeMap;

/**
 * TreeMap filled in an instance initializer and keyed by three-digit mobile country code, so
 * iteration runs in ascending code order. Each value is {region, calling code} with an optional
 * third short digit string. Callers must check the array length before reading index 2.
 */
class ContactIdFabric$CountryInfoTable extends TreeMap<Integer, String[]> {
    {
        // Values are arrays returned by reference from get, so writing into one changes the table
        // for every later reader. Entries like this one have length two.
        put(202, new String[]{"GR", "30"});
        // put replaces any earlier value for a key, so a repeated key would silently overwrite.
        // Every key here appears once.
        put(204, new String[]{"NL", "31", "0"});
        // Like 204, this entry has three elements, so get(206)[2] returns "0"; for 202 the same
        // read would fail.
        put(206, new String[]{"BE", "32", "0"});
        put(208, new String[]{"FR", "33", "0"});
        // Keys are not contiguous. A missing code returns null from get, and floorKey or
        // ceilingKey would return a neighbouring entry.
        put(212, new String[]{"MC", "377"});
        // With 212 and 213 present and 209 to 211 absent, floorKey(210) returns 208 and
        // ceilingKey(210) returns 212.
        put(213, new String[]{"AD", "376"});
        put(214, new String[]{"ES", "34"});
        // The third element can have more than one digit, as "06" here, "01" at 334 and "09" at
        // 732. Keep it a string, or the leading zeros are lost.
        put(216, new String[]{"HU", "36", "06"});
        put(218, new String[]{"BA", "387", "0"});
        put(219, new String[]{"HR", "385", "0"});
        put(220, new String[]{"RS", "381", "0"});
        put(221, new String[]{"XK", "383", "0"});
        // get(222).length is 2, so reading index 2 here throws ArrayIndexOutOfBoundsException.
        put(222, new String[]{"IT", "39"});
        put(225, new String[]{"VA", "379"});
        put(226, new String[]{"RO", "40", "0"});
        put(228, new String[]{"CH", "41", "0"});
        put(230, new String[]{"CZ", "420", "0"});
        put(231, new String[]{"SK", "421", "0"});
        // Because every value is an array, equals between two instances of this table is false
        // even when both hold the same entries.
        put(232, new String[]{"AT", "43", "0"});
        // Region strings are not unique: several keys map to the same region, so reversing the map
        // by region is not one-to-one.
        put(234, new String[]{"GB", "44", "0"});
        put(235, new String[]{"GB", "44", "0"});
        put(238, new String[]{"DK", "45"});
        put(240, new String[]{"SE", "46", "0"});
        put(242, new String[]{"NO", "47"});
        put(244, new String[]{"FI", "358", "0"});
        // The third element is not always "0": here it is "8", and across the table it is one of
        // "0", "1", "8", "01", "06" or "09".
        put(246, new String[]{"LT", "370", "8"});
        put(247, new String[]{"LV", "371"});
        put(248, new String[]{"EE", "372"});
        // Calling codes without a hyphen have one to three digits, from "7" here to "377" at 212,
        // so their length cannot be assumed.
        put(250, new String[]{"RU", "7", "8"});
        put(255, new String[]{"UA", "380", "0"});
        put(257, new String[]{"BY", "375", "8"});
        put(259, new String[]{"MD", "373", "0"});
        put(260, new String[]{"PL", "48"});
        put(262, new String[]{"DE", "49", "0"});
        // GI, PT and LU, at 266 to 270, have no third element; only each array's own length shows
        // which entries have one.
        put(266, new String[]{"GI", "350"});
        put(268, new String[]{"PT", "351"});
        put(270, new String[]{"LU", "352"});
        put(272, new String[]{"IE", "353", "0"});
        put(274, new String[]{"IS", "354"});
        put(276, new String[]{"AL", "355", "0"});
        put(278, new String[]{"MT", "356"});
        put(280, new String[]{"CY", "357"});
        put(282, new String[]{"GE", "995", "8"});
        put(283, new String[]{"AM", "374", "0"});
        put(284, new String[]{"BG", "359", "0"});
        put(286, new String[]{"TR", "90", "0"});
        put(288, new String[]{"FO", "298"});
        // A region can also carry different calling codes under different keys, as GE does here
        // and at 282.
        put(289, new String[]{"GE", "7", "8"});
        put(290, new String[]{"GL", "299"});
        put(292, new String[]{"SM", "378"});
        put(293, new String[]{"SI", "386"});
        put(294, new String[]{"MK", "389", "0"});
        put(295, new String[]{"LI", "423"});
        put(297, new String[]{"ME", "382", "0"});
        // Calling codes are shared as well: "1" belongs to CA here and to US at 310 to 316, so
        // looking up a region by calling code is not one-to-one either.
        put(302, new String[]{"CA", "1", "1"});
        put(308, new String[]{"PM", "508"});
        // Keys 310 to 316 each hold a separate array with identical content.
        put(310, new String[]{"US", "1", "1"});
        put(311, new String[]{"US", "1", "1"});
        put(312, new String[]{"US", "1", "1"});
        put(313, new String[]{"US", "1", "1"});
        put(314, new String[]{"US", "1", "1"});
        put(315, new String[]{"US", "1", "1"});
        put(316, new String[]{"US", "1", "1"});
        // Some calling codes include a hyphen and an area code, like "1-787", so they are not
        // plain digits and cannot go straight to Integer.parseInt.
        put(330, new String[]{"PR", "1-787", "1"});
        put(332, new String[]{"VI", "1-340", "1"});
        put(334, new String[]{"MX", "52", "01"});
        put(338, new String[]{"JM", "1-876", "1"});
        put(340, new String[]{"GP", "590", "0"});
        put(342, new String[]{"BB", "1-246", "1"});
        put(344, new String[]{"AG", "1-268", "1"});
        put(346, new String[]{"KY", "1-345", "1"});
        put(348, new String[]{"VG", "1-284", "1"});
        put(350, new String[]{"BM", "1-441", "1"});
        put(352, new String[]{"GD", "1-473", "1"});
        put(354, new String[]{"MS", "1-664", "1"});
        put(356, new String[]{"KN", "1-869", "1"});
        put(358, new String[]{"LC", "1-758", "1"});
        put(360, new String[]{"VC", "1-784", "1"});
        // A three-digit calling code can still carry "1" as its third element, so that element
        // cannot be inferred from the calling code.
        put(362, new String[]{"BQ", "599", "1"});
        put(363, new String[]{"AW", "297"});
        put(364, new String[]{"BS", "1-242", "1"});
        put(365, new String[]{"AI", "1-264", "1"});
        put(366, new String[]{"DM", "1-767", "1"});
        put(368, new String[]{"CU", "53", "0"});
        put(370, new String[]{"DO", "1-809", "1"});
        put(372, new String[]{"HT", "509"});
        put(374, new String[]{"TT", "1-868", "1"});
        put(376, new String[]{"TC", "1-649", "1"});
        // This is the first key of the 400 block; ceilingKey(377) and higherKey(376) both return
        // 400, since 377 to 399 are absent.
        put(400, new String[]{"AZ", "994", "0"});
        // "7-7" follows the same hyphenated form under calling code 7.
        put(401, new String[]{"KZ", "7-7", "8"});
        put(402, new String[]{"BT", "975"});
        // 404 and 405 hold equal content in two distinct arrays, so writing into one leaves the
        // other unchanged.
        put(404, new String[]{"IN", "91", "0"});
        put(405, new String[]{"IN", "91", "0"});
        put(410, new String[]{"PK", "92", "0"});
        put(412, new String[]{"AF", "93", "0"});
        put(413, new String[]{"LK", "94", "0"});
        put(414, new String[]{"MM", "95"});
        put(415, new String[]{"LB", "961", "0"});
        put(416, new String[]{"JO", "962", "0"});
        put(417, new String[]{"SY", "963", "0"});
        put(418, new String[]{"IQ", "964"});
        put(419, new String[]{"KW", "965"});
        put(420, new String[]{"SA", "966", "0"});
        put(421, new String[]{"YE", "967", "0"});
        put(422, new String[]{"OM", "968"});
        // Keys 415 to 432 are all present with no gap; 433 is the first code missing after them.
        put(423, new String[]{"PS", "970"});
        put(424, new String[]{"AE", "971", "0"});
        put(425, new String[]{"IL", "972", "0"});
        put(426, new String[]{"BH", "973"});
        put(427, new String[]{"QA", "974"});
        put(428, new String[]{"MN", "976", "0"});
        put(429, new String[]{"NP", "977", "0"});
        // 430 and 431 repeat the content of 424, but == and equals on arrays compare identity, so
        // get(430) == get(424) is false and comparing contents needs Arrays.equals.
        put(430, new String[]{"AE", "971", "0"});
        put(431, new String[]{"AE", "971", "0"});
        put(432, new String[]{"IR", "98", "0"});
        put(434, new String[]{"UZ", "998", "8"});
        put(436, new String[]{"TJ", "992", "8"});
        put(437, new String[]{"KG", "996", "0"});
        put(438, new String[]{"TM", "993", "8"});
        // Ascending iteration meets 440 before 441, so a reverse map filled with put during
        // iteration ends up holding 441 for JP.
        put(440, new String[]{"JP", "81", "0"});
        put(441, new String[]{"JP", "81", "0"});
        put(450, new String[]{"KR", "82", "0"});
        put(452, new String[]{"VN", "84", "0"});
        put(454, new String[]{"HK", "852"});
        put(455, new String[]{"MO", "853"});
        put(456, new String[]{"KH", "855", "0"});
        put(457, new String[]{"LA", "856"});
        put(460, new String[]{"CN", "86", "0"});
        put(461, new String[]{"CN", "86", "0"});
        put(466, new String[]{"TW", "886", "0"});
        put(467, new String[]{"KP", "850"});
        put(470, new String[]{"BD", "880", "0"});
        put(472, new String[]{"MV", "960"});
        put(502, new String[]{"MY", "60", "0"});
        // The 500 block starts at 502: floorKey(504) returns 502, while floorKey(501) falls back
        // to 472.
        put(505, new String[]{"AU", "61", "0"});
        put(510, new String[]{"ID", "62", "0"});
        put(514, new String[]{"TL", "670"});
        put(515, new String[]{"PH", "63", "0"});
        put(520, new String[]{"TH", "66", "0"});
        put(525, new String[]{"SG", "65"});
        put(528, new String[]{"BN", "673"});
        put(530, new String[]{"NZ", "64", "0"});
        // The digits after the hyphen in "1-670" equal TL's whole calling code "670" at 514, so
        // matching on the last three digits alone cannot tell the two apart.
        put(534, new String[]{"MP", "1-670", "1"});
        put(535, new String[]{"GU", "1-671", "1"});
        put(536, new String[]{"NR", "674"});
        put(537, new String[]{"PG", "675"});
        put(539, new String[]{"TO", "676"});
        put(540, new String[]{"SB", "677"});
        put(541, new String[]{"VU", "678"});
        put(542, new String[]{"FJ", "679"});
        put(543, new String[]{"WF", "681"});
        put(544, new String[]{"AS", "1-684", "1"});
        put(545, new String[]{"KI", "686"});
        // Keys 539 to 553 are all present; 554 is absent, so get(554) returns null and
        // higherKey(553) returns 555.
        put(546, new String[]{"NC", "687"});
        put(547, new String[]{"PF", "689"});
        put(548, new String[]{"CK", "682"});
        put(549, new String[]{"WS", "685"});
        put(550, new String[]{"FM", "691", "1"});
        put(551, new String[]{"MH", "692", "1"});
        put(552, new String[]{"PW", "680"});
        put(553, new String[]{"TV", "688"});
        put(555, new String[]{"NU", "683"});
        // Keys jump from 555 to 602, so subMap(556, 602) is empty and higherKey(555) returns 602.
        put(602, new String[]{"EG", "20", "0"});
        put(603, new String[]{"DZ", "213", "0"});
        put(604, new String[]{"MA", "212", "0"});
        put(605, new String[]{"TN", "216"});
        put(606, new String[]{"LY", "218", "0"});
        put(607, new String[]{"GM", "220"});
        put(608, new String[]{"SN", "221"});
        put(609, new String[]{"MR", "222"});
        put(610, new String[]{"ML", "223"});
        put(611, new String[]{"GN", "224"});
        put(612, new String[]{"CI", "225"});
        put(613, new String[]{"BF", "226"});
        put(614, new String[]{"NE", "227"});
        put(615, new String[]{"TG", "228"});
        put(616, new String[]{"BJ", "229"});
        put(617, new String[]{"MU", "230"});
        put(618, new String[]{"LR", "231"});
        put(619, new String[]{"SL", "232", "0"});
        put(620, new String[]{"GH", "233", "0"});
        put(621, new String[]{"NG", "234", "0"});
        put(622, new String[]{"TD", "235"});
        put(623, new String[]{"CF", "236"});
        put(624, new String[]{"CM", "237"});
        put(625, new String[]{"CV", "238"});
        put(626, new String[]{"ST", "239"});
        put(627, new String[]{"GQ", "240"});
        put(628, new String[]{"GA", "241"});
        put(629, new String[]{"CG", "242"});
        put(630, new String[]{"CD", "243"});
        put(631, new String[]{"AO", "244", "0"});
        put(632, new String[]{"GW", "245"});
        put(633, new String[]{"SC", "248"});
        put(634, new String[]{"SD", "249", "0"});
        put(635, new String[]{"RW", "250"});
        put(636, new String[]{"ET", "251", "0"});
        put(637, new String[]{"SO", "252"});
        put(638, new String[]{"DJ", "253"});
        put(639, new String[]{"KE", "254", "0"});
        put(640, new String[]{"TZ", "255", "0"});
        put(641, new String[]{"UG", "256", "0"});
        put(642, new String[]{"BI", "257"});
        put(643, new String[]{"MZ", "258"});
        // 644 is absent, so get(644) returns null even though 643 and 645 are both present.
        put(645, new String[]{"ZM", "260", "0"});
        put(646, new String[]{"MG", "261"});
        put(647, new String[]{"RE", "262", "0"});
        put(648, new String[]{"ZW", "263", "0"});
        put(649, new String[]{"NA", "264", "0"});
        put(650, new String[]{"MW", "265"});
        put(651, new String[]{"LS", "266"});
        put(652, new String[]{"BW", "267"});
        put(653, new String[]{"SZ", "268"});
        put(654, new String[]{"KM", "269"});
        put(655, new String[]{"ZA", "27", "0"});
        put(657, new String[]{"ER", "291", "0"});
        // This is the highest key below 700: headMap(700) ends here and tailMap(700) starts at
        // 702.
        put(659, new String[]{"SS", "211"});
        put(702, new String[]{"BZ", "501"});
        put(704, new String[]{"GT", "502"});
        put(706, new String[]{"SV", "503"});
        put(708, new String[]{"HN", "504"});
        put(710, new String[]{"NI", "505"});
        put(712, new String[]{"CR", "506"});
        put(714, new String[]{"PA", "507"});
        put(716, new String[]{"PE", "51", "0"});
        put(722, new String[]{"AR", "54", "0"});
        put(724, new String[]{"BR", "55", "0"});
        put(730, new String[]{"CL", "56", "0"});
        put(732, new String[]{"CO", "57", "09"});
        put(734, new String[]{"VE", "58", "0"});
        put(736, new String[]{"BO", "591", "0"});
        put(738, new String[]{"GY", "592"});
        put(740, new String[]{"EC", "593"});
        put(742, new String[]{"GF", "594", "0"});
        put(744, new String[]{"PY", "595", "0"});
        put(746, new String[]{"SR", "597", "0"});
        put(748, new String[]{"UY", "598", "0"});
        // This is the last key: lastKey() returns 750, while higherKey(750), ceilingKey(751) and
        // get for any larger key return null.
        put(750, new String[]{"FK", "500"});
    }
}
