/*
 * Maps between SpamTypeEnum values and their upper-case names. One direction looks up the name by
 * array index; the other matches the name against the strings.
 */
package spam;

import com.orange.phone.spam.SpamTypeEnum;

/**
 * Index i must equal SpamTypeEnum.getValue() for that type and the position of its name in
 * R.array.spam_type_names.
 */
public class SpamTypeNames {
    // !!! This order is mandatory !!!
    public static final String[] typeNames = {"SCAM",
                                              "TELEMARKETING",
                                              "ACCEPTABLE",
                                              "NO_RESULT",
                                              "NO_DATA",
                                              "ERROR"};

    /**
     * Indexes by getValue, so an enum whose value is 6 or more gives null rather than an
     * exception.
     */
    public static String toTypeName(SpamTypeEnum type) {
        if (type.getValue() < typeNames.length) {
            return typeNames[type.getValue()];
        }
        return null;
    }

    /**
     * equals is called on the constant, so a null name gives UNKNOWN rather than an exception.
     * "NO_RESULT" at index 3 has no branch and also gives UNKNOWN, as does any unmatched string.
     */
    public static SpamTypeEnum fromTypeName(String typeName) {
        if (typeNames[0].equals(typeName)) {
            return SpamTypeEnum.SCAM;
        } else if (typeNames[1].equals(typeName)) {
            return SpamTypeEnum.TELEMARKETING;
        } else if (typeNames[2].equals(typeName)) {
            return SpamTypeEnum.ACCEPTABLE;
        } else if (typeNames[4].equals(typeName)) {
            return SpamTypeEnum.NO_DATA;
        }
        else if (typeNames[5].equals(typeName)) {
            return SpamTypeEnum.ERROR;
        }

        return SpamTypeEnum.UNKNOWN;
    }


}
