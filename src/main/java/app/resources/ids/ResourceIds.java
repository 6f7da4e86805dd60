/*
 * Declares two kinds of public static final data: int constants named ARR_n_INDEX_k, whose value
 * always equals the k in the name, and int arrays ARR_1 to ARR_130 that hold id values. A constant
 * ARR_n_INDEX_k picks position k of ARR_n, so ARR_26[ARR_26_INDEX_26] reads 2130968777. Only some
 * arrays have INDEX constants, and some positions inside those arrays have none. The INDEX
 * constants are compile-time constants, which Java copies into every class that reads them. The
 * arrays are built once, when the class is initialized, and every reader shares the same
 * instances. Each array's order is therefore the contract that its INDEX constants rely on.
 */
package app.resources.ids;

/**
 * Styleable attribute arrays. Each ARR_n_INDEX_k constant is the position of an
 * attribute inside the array ARR_n.
 */
public final class ResourceIds {

    /**
     * ARR_26 has 42 entries, so its valid positions run 0 to 41. Counting from the start, position
     * 26 holds 2130968777. If one entry were inserted anywhere before it, ARR_26[26] would read
     * 2130968776 instead, and every later constant would point one entry too early.
     */
    public static final int ARR_26_INDEX_26 = 26;

    /**
     * ARR_68 has 21 entries. Position 4 holds 16843194, the last of the four consecutive ids
     * 16843191 to 16843194 that fill positions 1 to 4.
     */
    public static final int ARR_68_INDEX_4 = 4;

    /**
     * Position 2 is the last slot of the three-entry ARR_76 and holds 2130969176. ARR_77 has the
     * same id at position 2 and shares 16844159 at position 1, so the two arrays differ only at
     * position 0.
     */
    public static final int ARR_76_INDEX_2 = 2;

    /**
     * Position 1 of ARR_108 holds 2130968610. ARR_108 has eight entries, and each position from 0
     * to 7 has its own constant.
     */
    public static final int ARR_108_INDEX_1 = 1;

    /**
     * ARR_118 has 16 entries, and position 9 holds 16843108. Constants exist only for positions 0
     * to 10, 12 and 14. Positions 11, 13 and 15 can be read only with a literal index.
     */
    public static final int ARR_118_INDEX_9 = 9;

    /**
     * ARR_120 has 67 entries. Position 47 holds 2130969333, the second of the run 2130969332 to
     * 2130969336 that fills positions 46 to 50.
     */
    public static final int ARR_120_INDEX_47 = 47;

    public static final int ARR_26_INDEX_27 = 27;

    /**
     * ARR_32 holds two ids. Position 0 reads 2130969108, and the constant for position 1 follows.
     */
    public static final int ARR_32_INDEX_0 = 0;

    public static final int ARR_68_INDEX_5 = 5;

    public static final int ARR_108_INDEX_2 = 2;

    public static final int ARR_118_INDEX_10 = 10;

    public static final int ARR_120_INDEX_48 = 48;

    public static final int ARR_26_INDEX_28 = 28;

    public static final int ARR_32_INDEX_1 = 1;

    public static final int ARR_68_INDEX_6 = 6;

    /**
     * The constants for ARR_77 cover all three of its positions. Code written against ARR_76 can
     * use the same numbers, since the constants of both arrays hold 0, 1 and 2.
     */
    public static final int ARR_77_INDEX_0 = 0;

    public static final int ARR_108_INDEX_3 = 3;

    /**
     * The jump from 10 to 12 skips ARR_118 position 11, which holds 16844165. Position 12 holds
     * 2130968995, an id that ARR_17 stores at position 15. A position is meaningful only for the
     * array it was counted in.
     */
    public static final int ARR_118_INDEX_12 = 12;

    public static final int ARR_120_INDEX_49 = 49;

    public static final int ARR_26_INDEX_29 = 29;

    public static final int ARR_68_INDEX_7 = 7;

    public static final int ARR_77_INDEX_1 = 1;

    public static final int ARR_108_INDEX_4 = 4;

    public static final int ARR_118_INDEX_14 = 14;

    public static final int ARR_120_INDEX_50 = 50;

    public static final int ARR_26_INDEX_30 = 30;

    public static final int ARR_68_INDEX_8 = 8;

    public static final int ARR_77_INDEX_2 = 2;

    public static final int ARR_108_INDEX_5 = 5;

    public static final int ARR_120_INDEX_51 = 51;

    public static final int ARR_26_INDEX_31 = 31;

    public static final int ARR_68_INDEX_9 = 9;

    public static final int ARR_108_INDEX_6 = 6;

    /**
     * ARR_119 has a single entry, 2130969570, so 0 is its only valid position. Any other index
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int ARR_119_INDEX_0 = 0;

    public static final int ARR_120_INDEX_52 = 52;

    /**
     * Consecutive positions need not hold consecutive ids. ARR_26[31] is 2130968782, but
     * ARR_26[32] jumps to 2130968935.
     */
    public static final int ARR_26_INDEX_32 = 32;

    public static final int ARR_68_INDEX_10 = 10;

    public static final int ARR_108_INDEX_7 = 7;

    public static final int ARR_120_INDEX_53 = 53;

    /**
     * Position 0 of ARR_23 holds 16843039, which ARR_26 keeps at position 4. ARR_23 has 18
     * entries, and its constants cover positions 0 to 16.
     */
    public static final int ARR_23_INDEX_0 = 0;

    public static final int ARR_26_INDEX_33 = 33;

    public static final int ARR_68_INDEX_11 = 11;

    /**
     * ARR_79 holds three ids, 2130969299, 2130969487 and 2130969604. Its constants cover positions
     * 0, 1 and 2.
     */
    public static final int ARR_79_INDEX_0 = 0;

    /**
     * ARR_120 position 0 holds 16842766. No constant exists for position 2, so the next constant
     * after position 1 is position 3.
     */
    public static final int ARR_120_INDEX_0 = 0;

    public static final int ARR_120_INDEX_54 = 54;

    public static final int ARR_23_INDEX_1 = 1;

    public static final int ARR_26_INDEX_34 = 34;

    public static final int ARR_68_INDEX_12 = 12;

    public static final int ARR_79_INDEX_1 = 1;

    public static final int ARR_120_INDEX_1 = 1;

    public static final int ARR_120_INDEX_55 = 55;

    public static final int ARR_23_INDEX_2 = 2;

    public static final int ARR_26_INDEX_35 = 35;

    public static final int ARR_68_INDEX_13 = 13;

    public static final int ARR_79_INDEX_2 = 2;

    /**
     * ARR_120 position 3 holds 16843039. Position 2, which holds 16842927, has no constant.
     */
    public static final int ARR_120_INDEX_3 = 3;

    public static final int ARR_120_INDEX_56 = 56;

    public static final int ARR_23_INDEX_3 = 3;

    public static final int ARR_26_INDEX_36 = 36;

    public static final int ARR_68_INDEX_14 = 14;

    public static final int ARR_120_INDEX_4 = 4;

    public static final int ARR_120_INDEX_59 = 59;

    public static final int ARR_23_INDEX_4 = 4;

    public static final int ARR_26_INDEX_37 = 37;

    public static final int ARR_68_INDEX_15 = 15;

    public static final int ARR_120_INDEX_5 = 5;

    public static final int ARR_120_INDEX_60 = 60;

    public static final int ARR_23_INDEX_5 = 5;

    /**
     * The step from 37 to 39 leaves ARR_26 position 38, which holds 2130969427, without a
     * constant. Position 39 holds 2130969435.
     */
    public static final int ARR_26_INDEX_39 = 39;

    public static final int ARR_68_INDEX_16 = 16;

    /**
     * ARR_120 position 7 holds 2130968685, the first of eleven consecutive ids. Position 6 has no
     * constant and holds 16843296, the single entry of ARR_67.
     */
    public static final int ARR_120_INDEX_7 = 7;

    public static final int ARR_120_INDEX_61 = 61;

    public static final int ARR_23_INDEX_6 = 6;

    public static final int ARR_26_INDEX_40 = 40;

    /**
     * ARR_68 positions 17 and 18, holding 2130969424 and 2130969427, have no constants. Position
     * 19 reads 2130969482.
     */
    public static final int ARR_68_INDEX_19 = 19;

    public static final int ARR_120_INDEX_8 = 8;

    public static final int ARR_120_INDEX_62 = 62;

    public static final int ARR_23_INDEX_7 = 7;

    public static final int ARR_26_INDEX_41 = 41;

    public static final int ARR_68_INDEX_20 = 20;

    public static final int ARR_120_INDEX_9 = 9;

    public static final int ARR_120_INDEX_63 = 63;

    public static final int ARR_23_INDEX_8 = 8;

    /**
     * ARR_44 holds 2130968663 and 2130968664. ARR_46 consists of just the first of these, so
     * position 0 reads 2130968663 in both arrays.
     */
    public static final int ARR_44_INDEX_0 = 0;

    public static final int ARR_120_INDEX_10 = 10;

    public static final int ARR_120_INDEX_64 = 64;

    public static final int ARR_23_INDEX_9 = 9;

    /**
     * ARR_27 has seven entries, and its constants cover positions 0 to 6. Position 0 holds
     * 2130968733.
     */
    public static final int ARR_27_INDEX_0 = 0;

    public static final int ARR_44_INDEX_1 = 1;

    /**
     * ARR_69 has three entries. Its positions 1 and 2, holding 2130969421 and 2130969444, also
     * appear in ARR_27 at positions 4 and 6.
     */
    public static final int ARR_69_INDEX_0 = 0;

    /**
     * ARR_117 has 26 entries, and every position from 0 to 25 has a constant. Positions 0 to 22
     * hold the unbroken run 2130969507 to 2130969529. After that the sequence skips 2130969530, so
     * position 23 holds 2130969531.
     */
    public static final int ARR_117_INDEX_0 = 0;

    public static final int ARR_120_INDEX_11 = 11;

    public static final int ARR_120_INDEX_65 = 65;

    public static final int ARR_23_INDEX_10 = 10;

    public static final int ARR_27_INDEX_1 = 1;

    public static final int ARR_69_INDEX_1 = 1;

    public static final int ARR_117_INDEX_1 = 1;

    public static final int ARR_120_INDEX_12 = 12;

    public static final int ARR_120_INDEX_66 = 66;

    public static final int ARR_23_INDEX_11 = 11;

    public static final int ARR_27_INDEX_2 = 2;

    public static final int ARR_69_INDEX_2 = 2;

    public static final int ARR_117_INDEX_2 = 2;

    public static final int ARR_120_INDEX_13 = 13;

    public static final int ARR_23_INDEX_12 = 12;

    public static final int ARR_27_INDEX_3 = 3;

    /**
     * ARR_46 is a one-entry array. Index 0 is its only valid position.
     */
    public static final int ARR_46_INDEX_0 = 0;

    public static final int ARR_117_INDEX_3 = 3;

    public static final int ARR_120_INDEX_14 = 14;

    /**
     * ARR_121 starts with 16842804, the same first entry as ARR_17 and ARR_26. Its constants cover
     * positions 0 to 2.
     */
    public static final int ARR_121_INDEX_0 = 0;

    public static final int ARR_23_INDEX_13 = 13;

    public static final int ARR_27_INDEX_4 = 4;

    /**
     * ARR_70 has ten entries, and its constants start at position 1. Positions 0 and 5, holding
     * 16843277 and 2130969306, have none.
     */
    public static final int ARR_70_INDEX_1 = 1;

    public static final int ARR_117_INDEX_4 = 4;

    public static final int ARR_120_INDEX_15 = 15;

    public static final int ARR_121_INDEX_1 = 1;

    public static final int ARR_23_INDEX_14 = 14;

    public static final int ARR_27_INDEX_5 = 5;

    /**
     * ARR_47 holds 2130969084 and 2130969177. Both positions have constants.
     */
    public static final int ARR_47_INDEX_0 = 0;

    public static final int ARR_70_INDEX_2 = 2;

    public static final int ARR_117_INDEX_5 = 5;

    public static final int ARR_120_INDEX_16 = 16;

    public static final int ARR_121_INDEX_2 = 2;

    public static final int ARR_23_INDEX_15 = 15;

    public static final int ARR_27_INDEX_6 = 6;

    public static final int ARR_47_INDEX_1 = 1;

    public static final int ARR_70_INDEX_3 = 3;

    public static final int ARR_117_INDEX_6 = 6;

    public static final int ARR_120_INDEX_17 = 17;

    /**
     * Position 16 is the last ARR_23 position with a constant and holds 2130969424. Position 17
     * holds 2130969427 and has none.
     */
    public static final int ARR_23_INDEX_16 = 16;

    public static final int ARR_70_INDEX_4 = 4;

    public static final int ARR_117_INDEX_7 = 7;

    public static final int ARR_120_INDEX_18 = 18;

    public static final int ARR_70_INDEX_6 = 6;

    public static final int ARR_117_INDEX_8 = 8;

    public static final int ARR_120_INDEX_19 = 19;

    /**
     * ARR_29 holds 2130968772 and 2130968775, and both positions have constants.
     */
    public static final int ARR_29_INDEX_0 = 0;

    public static final int ARR_70_INDEX_7 = 7;

    public static final int ARR_117_INDEX_9 = 9;

    public static final int ARR_120_INDEX_20 = 20;

    public static final int ARR_29_INDEX_1 = 1;

    /**
     * ARR_50 has three entries, and each position from 0 to 2 has a constant. Position 2 holds
     * 2130969007.
     */
    public static final int ARR_50_INDEX_0 = 0;

    public static final int ARR_70_INDEX_8 = 8;

    public static final int ARR_117_INDEX_10 = 10;

    public static final int ARR_120_INDEX_21 = 21;

    /**
     * ARR_26 position 0 holds 16842804. Its constants jump from position 1 to 3, because position
     * 2 has none.
     */
    public static final int ARR_26_INDEX_0 = 0;

    public static final int ARR_50_INDEX_1 = 1;

    public static final int ARR_70_INDEX_9 = 9;

    public static final int ARR_117_INDEX_11 = 11;

    public static final int ARR_120_INDEX_22 = 22;

    public static final int ARR_26_INDEX_1 = 1;

    /**
     * ARR_30 position 1 holds 2130969219, the only entry of ARR_97. Reading either array at the
     * right position gives the same id.
     */
    public static final int ARR_30_INDEX_0 = 0;

    public static final int ARR_50_INDEX_2 = 2;

    /**
     * The constant is 0 because ARR_97 has a single entry.
     */
    public static final int ARR_97_INDEX_0 = 0;

    public static final int ARR_117_INDEX_12 = 12;

    public static final int ARR_120_INDEX_23 = 23;

    public static final int ARR_26_INDEX_3 = 3;

    public static final int ARR_30_INDEX_1 = 1;

    /**
     * ARR_71 has ten entries, and every position from 0 to 9 has a constant. Positions 0 to 3 hold
     * 16843191 to 16843194, which ARR_68 keeps at positions 1 to 4.
     */
    public static final int ARR_71_INDEX_0 = 0;

    public static final int ARR_117_INDEX_13 = 13;

    public static final int ARR_120_INDEX_24 = 24;

    public static final int ARR_26_INDEX_4 = 4;

    public static final int ARR_30_INDEX_2 = 2;

    public static final int ARR_71_INDEX_1 = 1;

    public static final int ARR_117_INDEX_14 = 14;

    public static final int ARR_120_INDEX_25 = 25;

    public static final int ARR_26_INDEX_5 = 5;

    public static final int ARR_71_INDEX_2 = 2;

    public static final int ARR_117_INDEX_15 = 15;

    public static final int ARR_120_INDEX_26 = 26;

    public static final int ARR_26_INDEX_6 = 6;

    /**
     * ARR_31 has 20 entries, and its constants cover positions 0 to 19 with none skipped.
     */
    public static final int ARR_31_INDEX_0 = 0;

    public static final int ARR_71_INDEX_3 = 3;

    public static final int ARR_117_INDEX_16 = 16;

    public static final int ARR_120_INDEX_27 = 27;

    public static final int ARR_26_INDEX_7 = 7;

    public static final int ARR_31_INDEX_1 = 1;

    public static final int ARR_71_INDEX_4 = 4;

    public static final int ARR_117_INDEX_17 = 17;

    public static final int ARR_120_INDEX_28 = 28;

    public static final int ARR_26_INDEX_8 = 8;

    public static final int ARR_31_INDEX_2 = 2;

    public static final int ARR_71_INDEX_5 = 5;

    /**
     * ARR_102 holds only 2130968670, so index 0 is its only valid position.
     */
    public static final int ARR_102_INDEX_0 = 0;

    public static final int ARR_117_INDEX_18 = 18;

    public static final int ARR_120_INDEX_29 = 29;

    public static final int ARR_26_INDEX_9 = 9;

    public static final int ARR_31_INDEX_3 = 3;

    public static final int ARR_71_INDEX_6 = 6;

    public static final int ARR_117_INDEX_19 = 19;

    public static final int ARR_120_INDEX_30 = 30;

    public static final int ARR_26_INDEX_10 = 10;

    public static final int ARR_31_INDEX_4 = 4;

    public static final int ARR_71_INDEX_7 = 7;

    public static final int ARR_117_INDEX_20 = 20;

    public static final int ARR_120_INDEX_31 = 31;

    /**
     * ARR_11 has eight entries, and its constants cover positions 0 to 7. Position 0 holds
     * 16842964, the same first entry as ARR_68 and ARR_128.
     */
    public static final int ARR_11_INDEX_0 = 0;

    public static final int ARR_26_INDEX_11 = 11;

    public static final int ARR_31_INDEX_5 = 5;

    public static final int ARR_71_INDEX_8 = 8;

    /**
     * ARR_104 has ten entries, and each position from 0 to 9 has a constant. Its ids run from
     * 2130968840 to 2130968850, except that 2130968845 is missing, so position 5 holds 2130968846.
     */
    public static final int ARR_104_INDEX_0 = 0;

    public static final int ARR_117_INDEX_21 = 21;

    public static final int ARR_120_INDEX_32 = 32;

    public static final int ARR_11_INDEX_1 = 1;

    public static final int ARR_26_INDEX_12 = 12;

    public static final int ARR_31_INDEX_6 = 6;

    public static final int ARR_71_INDEX_9 = 9;

    public static final int ARR_104_INDEX_1 = 1;

    public static final int ARR_117_INDEX_22 = 22;

    public static final int ARR_120_INDEX_33 = 33;

    public static final int ARR_11_INDEX_2 = 2;

    public static final int ARR_26_INDEX_13 = 13;

    public static final int ARR_31_INDEX_7 = 7;

    public static final int ARR_104_INDEX_2 = 2;

    public static final int ARR_117_INDEX_23 = 23;

    public static final int ARR_120_INDEX_34 = 34;

    public static final int ARR_11_INDEX_3 = 3;

    public static final int ARR_26_INDEX_14 = 14;

    public static final int ARR_31_INDEX_8 = 8;

    public static final int ARR_104_INDEX_3 = 3;

    public static final int ARR_117_INDEX_24 = 24;

    public static final int ARR_120_INDEX_35 = 35;

    public static final int ARR_11_INDEX_4 = 4;

    public static final int ARR_26_INDEX_15 = 15;

    public static final int ARR_31_INDEX_9 = 9;

    /**
     * ARR_73 has the same two ids as ARR_74, in the same order. A position in one array therefore
     * reads the same id in the other.
     */
    public static final int ARR_73_INDEX_0 = 0;

    public static final int ARR_104_INDEX_4 = 4;

    public static final int ARR_117_INDEX_25 = 25;

    public static final int ARR_120_INDEX_36 = 36;

    public static final int ARR_11_INDEX_5 = 5;

    public static final int ARR_26_INDEX_16 = 16;

    public static final int ARR_31_INDEX_10 = 10;

    public static final int ARR_73_INDEX_1 = 1;

    public static final int ARR_104_INDEX_5 = 5;

    public static final int ARR_120_INDEX_37 = 37;

    public static final int ARR_11_INDEX_6 = 6;

    public static final int ARR_26_INDEX_17 = 17;

    public static final int ARR_31_INDEX_11 = 11;

    public static final int ARR_104_INDEX_6 = 6;

    public static final int ARR_118_INDEX_0 = 0;

    public static final int ARR_120_INDEX_38 = 38;

    public static final int ARR_11_INDEX_7 = 7;

    public static final int ARR_26_INDEX_18 = 18;

    public static final int ARR_31_INDEX_12 = 12;

    /**
     * The constants for ARR_74 equal those for ARR_73, and so do its entries.
     */
    public static final int ARR_74_INDEX_0 = 0;

    public static final int ARR_104_INDEX_7 = 7;

    public static final int ARR_118_INDEX_1 = 1;

    public static final int ARR_120_INDEX_39 = 39;

    public static final int ARR_26_INDEX_19 = 19;

    public static final int ARR_31_INDEX_13 = 13;

    public static final int ARR_74_INDEX_1 = 1;

    public static final int ARR_104_INDEX_8 = 8;

    public static final int ARR_118_INDEX_2 = 2;

    public static final int ARR_120_INDEX_40 = 40;

    public static final int ARR_26_INDEX_20 = 20;

    public static final int ARR_31_INDEX_14 = 14;

    /**
     * ARR_67 holds the single entry 16843296. That id also sits at ARR_120 position 6 and inside
     * ARR_103.
     */
    public static final int ARR_67_INDEX_0 = 0;

    public static final int ARR_104_INDEX_9 = 9;

    public static final int ARR_118_INDEX_3 = 3;

    public static final int ARR_120_INDEX_41 = 41;

    /**
     * ARR_13 holds 2130969170 and 2130969171. Its two constants are 0 and 1.
     */
    public static final int ARR_13_INDEX_0 = 0;

    public static final int ARR_26_INDEX_21 = 21;

    public static final int ARR_31_INDEX_15 = 15;

    /**
     * ARR_75 holds 2130969424 and 2130969427. The same pair sits at ARR_23 positions 16 and 17, at
     * ARR_26 positions 37 and 38, and at ARR_120 positions 57 and 58. This shows that one id takes
     * a different position in each array.
     */
    public static final int ARR_75_INDEX_0 = 0;

    public static final int ARR_118_INDEX_4 = 4;

    public static final int ARR_120_INDEX_42 = 42;

    public static final int ARR_13_INDEX_1 = 1;

    public static final int ARR_26_INDEX_22 = 22;

    public static final int ARR_31_INDEX_16 = 16;

    /**
     * ARR_68 position 0 holds 16842964. Positions 0, 6 and 7 hold the same three ids that make up
     * ARR_128.
     */
    public static final int ARR_68_INDEX_0 = 0;

    public static final int ARR_75_INDEX_1 = 1;

    public static final int ARR_118_INDEX_5 = 5;

    public static final int ARR_120_INDEX_43 = 43;

    public static final int ARR_26_INDEX_23 = 23;

    public static final int ARR_31_INDEX_17 = 17;

    public static final int ARR_68_INDEX_1 = 1;

    public static final int ARR_118_INDEX_6 = 6;

    public static final int ARR_120_INDEX_44 = 44;

    public static final int ARR_26_INDEX_24 = 24;

    public static final int ARR_31_INDEX_18 = 18;

    public static final int ARR_68_INDEX_2 = 2;

    public static final int ARR_76_INDEX_0 = 0;

    public static final int ARR_118_INDEX_7 = 7;

    public static final int ARR_120_INDEX_45 = 45;

    public static final int ARR_26_INDEX_25 = 25;

    public static final int ARR_31_INDEX_19 = 19;

    public static final int ARR_68_INDEX_3 = 3;

    public static final int ARR_76_INDEX_1 = 1;

    /**
     * ARR_108 position 0 holds 16843039, the same value as ARR_23 position 0.
     */
    public static final int ARR_108_INDEX_0 = 0;

    public static final int ARR_118_INDEX_8 = 8;

    public static final int ARR_120_INDEX_46 = 46;

    /**
     * ARR_1 holds 29 ids in ascending order, and no INDEX constants refer to it. Its positions can
     * be read only with literal numbers.
     */
    public static final int[] ARR_1 = new int[] { 2130968645, 2130968652, 2130968653, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968866, 2130968894, 2130968895, 2130968921, 2130969018, 2130969025, 2130969031, 2130969032, 2130969035, 2130969055, 2130969075, 2130969194, 2130969300, 2130969354, 2130969375, 2130969376, 2130969486, 2130969490, 2130969603, 2130969615 };

    /**
     * ARR_2 holds one id, 16842931, which is also the first entry of ARR_40 and ARR_62.
     */
    public static final int[] ARR_2 = new int[] { 16842931 };

    /**
     * ARR_3 holds one id, 16843071, which also opens ARR_25.
     */
    public static final int[] ARR_3 = new int[] { 16843071 };

    /**
     * ARR_4 has length zero. A loop over it runs no times, and any index into it throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] ARR_4 = new int[] {  };

    public static final int[] ARR_5 = new int[] { 2130968645, 2130968652, 2130968783, 2130969018, 2130969490, 2130969615 };

    public static final int[] ARR_6 = new int[] { 2130968945, 2130969061 };

    public static final int[] ARR_7 = new int[] { 16842994, 2130968704, 2130968705, 2130969183, 2130969184, 2130969296, 2130969439, 2130969441 };

    /**
     * ARR_8 holds the same six ids, in the same order, as ARR_111. The two remain separate
     * objects.
     */
    public static final int[] ARR_8 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

    /**
     * ARR_9 ends with 16843161, the single entry of ARR_112 and the first entry of ARR_10.
     */
    public static final int[] ARR_9 = new int[] { 16842960, 16843161 };

    public static final int[] ARR_10 = new int[] { 16843161, 16843849, 16843850, 16843851 };

    /**
     * ARR_11 keeps 16842964, 16843919 and 16844096 at positions 0 to 2, ahead of five larger ids.
     * Each of its eight positions has a constant.
     */
    public static final int[] ARR_11 = new int[] { 16842964, 16843919, 16844096, 2130968921, 2130968946, 2130969173, 2130969174, 2130969480 };

    public static final int[] ARR_12 = new int[] { 2130969474, 2130969475, 2130969477, 2130969478 };

    public static final int[] ARR_13 = new int[] { 2130969170, 2130969171 };

    public static final int[] ARR_14 = new int[] { 16843033, 2130969465, 2130969601, 2130969602 };

    public static final int[] ARR_15 = new int[] { 16843074, 2130969597, 2130969598, 2130969599 };

    public static final int[] ARR_16 = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };

    /**
     * ARR_17 has 21 entries. Its positions 15, 16, 19 and 20 hold the ids that ARR_118 keeps at
     * positions 12 to 15. This shows how the same id moves between positions from array to array.
     */
    public static final int[] ARR_17 = new int[] { 16842804, 2130968639, 2130968640, 2130968641, 2130968642, 2130968643, 2130968903, 2130968904, 2130968905, 2130968906, 2130968908, 2130968909, 2130968910, 2130968911, 2130968973, 2130968995, 2130969004, 2130969099, 2130969176, 2130969538, 2130969572 };

    /**
     * ARR_18 is large and ascending, and no INDEX constants refer to it. Any code that reads it
     * picks positions by literal numbers, so reordering it changes what those numbers select.
     */
    public static final int[] ARR_18 = new int[] { 16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968613, 2130968616, 2130968617, 2130968618, 2130968619, 2130968638, 2130968679, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968707, 2130968708, 2130968731, 2130968740, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797, 2130968804, 2130968805, 2130968812, 2130968838, 2130968884, 2130968889, 2130968890, 2130968896, 2130968898, 2130968913, 2130968914, 2130968917, 2130968918, 2130968920, 2130969031, 2130969049, 2130969179, 2130969180, 2130969181, 2130969182, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969329, 2130969330, 2130969331, 2130969353, 2130969355, 2130969383, 2130969385, 2130969386, 2130969387, 2130969412, 2130969417, 2130969419, 2130969420, 2130969452, 2130969453, 2130969503, 2130969549, 2130969551, 2130969552, 2130969553, 2130969555, 2130969556, 2130969557, 2130969558, 2130969566, 2130969567, 2130969617, 2130969618, 2130969619, 2130969620, 2130969658, 2130969673, 2130969674, 2130969675, 2130969676, 2130969677, 2130969678, 2130969679, 2130969680, 2130969681, 2130969682 };

    public static final int[] ARR_19 = new int[] { 2130968646, 2130968656, 2130968658, 2130969033, 2130969227, 2130969307, 2130969657 };

    public static final int[] ARR_20 = new int[] { 16843065, 2130969023, 2130969056, 2130969256, 2130969431, 2130969433, 2130969627, 2130969630, 2130969632 };

    public static final int[] ARR_21 = new int[] { 2130968654, 2130968921, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130969026, 2130969322, 2130969324, 2130969325 };

    public static final int[] ARR_22 = new int[] { 2130969070 };

    /**
     * ARR_23 positions 12 to 15 hold exactly the four ids of ARR_54, in the same order.
     */
    public static final int[] ARR_23 = new int[] { 16843039, 16843840, 2130968654, 2130968665, 2130968666, 2130968667, 2130968668, 2130968669, 2130968671, 2130968672, 2130968673, 2130969011, 2130969322, 2130969324, 2130969325, 2130969328, 2130969424, 2130969427 };

    public static final int[] ARR_24 = new int[] { 2130968623 };

    public static final int[] ARR_25 = new int[] { 16843071, 16843072, 2130968711, 2130968712, 2130968713, 2130968715, 2130968716, 2130968717, 2130968829, 2130968830, 2130968832, 2130968833, 2130968835 };

    /**
     * The ids in ARR_26 rise from the first entry to the last. The INDEX constants for ARR_26
     * count positions in this exact sequence.
     */
    public static final int[] ARR_26 = new int[] { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968734, 2130968735, 2130968738, 2130968739, 2130968741, 2130968742, 2130968743, 2130968745, 2130968746, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968756, 2130968757, 2130968758, 2130968760, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968935, 2130969024, 2130969036, 2130969041, 2130969399, 2130969424, 2130969427, 2130969435, 2130969568, 2130969577 };

    public static final int[] ARR_27 = new int[] { 2130968733, 2130968752, 2130968753, 2130968754, 2130969421, 2130969442, 2130969444 };

    public static final int[] ARR_28 = new int[] { 2130969057, 2130969059, 2130969060 };

    public static final int[] ARR_29 = new int[] { 2130968772, 2130968775 };

    public static final int[] ARR_30 = new int[] { 2130968773, 2130969219, 2130969422 };

    public static final int[] ARR_31 = new int[] { 2130968787, 2130968788, 2130968836, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968957, 2130969006, 2130969232, 2130969406, 2130969408, 2130969481, 2130969603, 2130969605, 2130969606, 2130969616 };

    /**
     * ARR_32 holds two ids, and its two constants, 0 and 1, cover both of them.
     */
    public static final int[] ARR_32 = new int[] { 2130969108, 2130969109 };

    public static final int[] ARR_33 = new int[] { 16843173, 16843551, 16844359, 2130968624, 2130969095 };

    public static final int[] ARR_34 = new int[] { 16843015, 2130968702, 2130968709, 2130968710 };

    /**
     * ARR_35 includes 2130969128 and 2130969151, which ARR_38 leaves out. As a result, after each
     * of those points the same ids sit at different positions in the two arrays.
     */
    public static final int[] ARR_35 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968628, 2130968629, 2130968660, 2130968661, 2130968662, 2130968729, 2130968818, 2130968819, 2130968902, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969168, 2130969172, 2130969290, 2130969291, 2130969337, 2130969345, 2130969351, 2130969377, 2130969378, 2130969379, 2130969635, 2130969637, 2130969639, 2130969663 };

    public static final int[] ARR_36 = new int[] { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968660, 2130968661, 2130968662, 2130968729, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968815, 2130968818, 2130968819, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130969102, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969168, 2130969169, 2130969172 };

    public static final int[] ARR_37 = new int[] { 2130968821, 2130969350 };

    /**
     * ARR_38 is close to ARR_35, but it drops two of its ids and adds 16843189, 16843190,
     * 2130968814 and 2130968882. No INDEX constants refer to either array.
     */
    public static final int[] ARR_38 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968628, 2130968629, 2130968660, 2130968661, 2130968662, 2130968729, 2130968814, 2130968818, 2130968819, 2130968882, 2130968902, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969152, 2130969153, 2130969154, 2130969155, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969168, 2130969172, 2130969290, 2130969291, 2130969337, 2130969345, 2130969351, 2130969379, 2130969637, 2130969639 };

    public static final int[] ARR_39 = new int[] { 2130969094, 2130969479 };

    public static final int[] ARR_40 = new int[] { 16842931, 2130969105, 2130969106, 2130969107, 2130969156, 2130969166, 2130969167 };

    public static final int[] ARR_41 = new int[] { 2130968636, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130968865, 2130968867, 2130968868, 2130968869, 2130969252 };

    public static final int[] ARR_42 = new int[] { 2130968634, 2130968635, 2130968659, 2130968790, 2130968907, 2130969010, 2130969451, 2130969585 };

    public static final int[] ARR_43 = new int[] { 2130968786, 2130968921, 2130968955, 2130969024, 2130969435, 2130969440 };

    /**
     * ARR_44 has two entries, and both positions have constants.
     */
    public static final int[] ARR_44 = new int[] { 2130968663, 2130968664 };

    public static final int[] ARR_45 = new int[] { 16842766, 2130968654, 2130968655, 2130968678, 2130968921, 2130968935, 2130968963, 2130968964, 2130969024, 2130969034, 2130969231, 2130969373, 2130969399, 2130969424, 2130969427, 2130969435, 2130969653 };

    /**
     * ARR_46 repeats the first entry of ARR_44 as a separate one-entry array.
     */
    public static final int[] ARR_46 = new int[] { 2130968663 };

    public static final int[] ARR_47 = new int[] { 2130969084, 2130969177 };

    public static final int[] ARR_48 = new int[] { 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002 };

    public static final int[] ARR_49 = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968994, 2130969003, 2130969004, 2130969005, 2130969644 };

    public static final int[] ARR_50 = new int[] { 16843017, 16843264, 2130969007 };

    public static final int[] ARR_51 = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

    public static final int[] ARR_52 = new int[] { 16843173, 16844052 };

    public static final int[] ARR_53 = new int[] { 2130968626, 2130968674, 2130968696, 2130968837, 2130968857, 2130969050, 2130969051, 2130969052, 2130969053, 2130969320, 2130969401, 2130969402, 2130969403, 2130969665 };

    /**
     * ARR_54 holds four ids, and three of them, 2130969322, 2130969324 and 2130969325, also appear
     * in ARR_21.
     */
    public static final int[] ARR_54 = new int[] { 2130969322, 2130969324, 2130969325, 2130969328 };

    public static final int[] ARR_55 = new int[] { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968859, 2130969009, 2130969290, 2130969292, 2130969635, 2130969637, 2130969639 };

    public static final int[] ARR_56 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968859, 2130969009, 2130969290, 2130969292, 2130969637, 2130969639, 2130969667, 2130969668, 2130969669, 2130969670, 2130969671 };

    public static final int[] ARR_57 = new int[] { 2130968859, 2130968902, 2130969009, 2130969092, 2130969292, 2130969337, 2130969339, 2130969340, 2130969341, 2130969342, 2130969445, 2130969637 };

    public static final int[] ARR_58 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968859, 2130969009, 2130969290, 2130969292, 2130969637, 2130969639, 2130969666, 2130969667, 2130969668, 2130969669, 2130969670 };

    public static final int[] ARR_59 = new int[] { 2130969009, 2130969292, 2130969293, 2130969294, 2130969310, 2130969312, 2130969313, 2130969641, 2130969642, 2130969643, 2130969660, 2130969661, 2130969662 };

    /**
     * ARR_60 leaves out 2130969144, which ARR_35 and ARR_36 contain, so its later ids sit one
     * place earlier than in those arrays.
     */
    public static final int[] ARR_60 = new int[] { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968660, 2130968661, 2130968662, 2130968729, 2130968818, 2130968819, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969168, 2130969172, 2130969229, 2130969236, 2130969255, 2130969259 };

    public static final int[] ARR_61 = new int[] { 16842927, 16842948, 16843046, 16843047, 16843048, 2130968895, 2130968897, 2130969238, 2130969434 };

    public static final int[] ARR_62 = new int[] { 16842931, 16842996, 16842997, 16843137 };

    public static final int[] ARR_63 = new int[] { 2130969054, 2130969058 };

    public static final int[] ARR_64 = new int[] { 16843436, 16843437 };

    public static final int[] ARR_65 = new int[] { 2130968647, 2130968648, 2130968649, 2130968650 };

    public static final int[] ARR_66 = new int[] { 2130969196, 2130969197, 2130969198, 2130969199, 2130969200 };

    public static final int[] ARR_67 = new int[] { 16843296 };

    /**
     * ARR_68 has 21 entries. Its constants cover positions 0 to 16, 19 and 20.
     */
    public static final int[] ARR_68 = new int[] { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968654, 2130968655, 2130968845, 2130968921, 2130969035, 2130969037, 2130969038, 2130969039, 2130969042, 2130969043, 2130969399, 2130969424, 2130969427, 2130969482, 2130969483 };

    public static final int[] ARR_69 = new int[] { 2130968732, 2130969421, 2130969444 };

    /**
     * The ten entries of ARR_70 are read through constants for positions 1 to 4 and 6 to 9.
     */
    public static final int[] ARR_70 = new int[] { 16843277, 2130968870, 2130968871, 2130968872, 2130968873, 2130969306, 2130969384, 2130969687, 2130969688, 2130969689 };

    public static final int[] ARR_71 = new int[] { 16843191, 16843192, 16843193, 16843194, 2130969068, 2130969077, 2130969078, 2130969085, 2130969086, 2130969090 };

    public static final int[] ARR_72 = new int[] { 16843237, 2130968714, 2130968734, 2130968736, 2130968737, 2130968738, 2130969399, 2130969424, 2130969427, 2130969476, 2130969482, 2130969483 };

    /**
     * ARR_73 has two entries, and each has its own constant.
     */
    public static final int[] ARR_73 = new int[] { 2130968709, 2130969654 };

    /**
     * ARR_74 equals ARR_73 in both length and entries.
     */
    public static final int[] ARR_74 = new int[] { 2130968709, 2130969654 };

    /**
     * ARR_75 holds two ids that appear in several other arrays. Its own constants are 0 and 1.
     */
    public static final int[] ARR_75 = new int[] { 2130969424, 2130969427 };

    /**
     * The three ids of ARR_76 are read through constants 0 to 2. Position 2 holds the value that
     * ARR_17 stores at position 18.
     */
    public static final int[] ARR_76 = new int[] { 16843958, 16844159, 2130969176 };

    /**
     * ARR_77 starts with 16842804 and continues with the same two ids that end ARR_76.
     */
    public static final int[] ARR_77 = new int[] { 16842804, 16844159, 2130969176 };

    public static final int[] ARR_78 = new int[] { 2130968774, 2130969093 };

    public static final int[] ARR_79 = new int[] { 2130969299, 2130969487, 2130969604 };

    public static final int[] ARR_80 = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };

    public static final int[] ARR_81 = new int[] { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968609, 2130968611, 2130968625, 2130968822, 2130969042, 2130969043, 2130969309, 2130969432, 2130969622 };

    public static final int[] ARR_82 = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969372, 2130969484 };

    public static final int[] ARR_83 = new int[] { 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266 };

    public static final int[] ARR_84 = new int[] { 2130968628, 2130968629, 2130968902, 2130969289, 2130969291, 2130969337, 2130969377, 2130969378, 2130969379, 2130969637 };

    public static final int[] ARR_85 = new int[] { 2130969311, 2130969314 };

    public static final int[] ARR_86 = new int[] { 2130968632, 2130968858, 2130969102, 2130969267, 2130969290, 2130969436 };

    public static final int[] ARR_87 = new int[] { 2130968875, 2130969103 };

    public static final int[] ARR_88 = new int[] { 2130969535, 2130969536, 2130969537 };

    public static final int[] ARR_89 = new int[] { 2130968654, 2130968921, 2130969067, 2130969072, 2130969073, 2130969076, 2130969088, 2130969089, 2130969090, 2130969098, 2130969239 };

    public static final int[] ARR_90 = new int[] { 2130969016, 2130969240 };

    public static final int[] ARR_91 = new int[] { 16842964, 16842973, 16843039, 2130968921, 2130969016, 2130969067, 2130969069, 2130969071, 2130969072, 2130969073, 2130969074, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969087, 2130969090, 2130969239, 2130969424, 2130969427 };

    public static final int[] ARR_92 = new int[] { 2130968771, 2130969534 };

    public static final int[] ARR_93 = new int[] { 2130968637, 2130968899, 2130968900, 2130968901, 2130969175, 2130969224, 2130969235, 2130969295, 2130969304, 2130969316, 2130969400, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969623, 2130969624, 2130969625 };

    public static final int[] ARR_94 = new int[] { 16843126, 16843465, 2130969319 };

    public static final int[] ARR_95 = new int[] { 2130969473 };

    public static final int[] ARR_96 = new int[] { 16842972, 16843551, 2130969144, 2130969290, 2130969663 };

    /**
     * ARR_97 is a one-entry array holding 2130969219.
     */
    public static final int[] ARR_97 = new int[] { 2130969219 };

    public static final int[] ARR_98 = new int[] { 2130969257, 2130969656 };

    public static final int[] ARR_99 = new int[] { 2130969321, 2130969327 };

    public static final int[] ARR_100 = new int[] { 16842948, 16842987, 16842993, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130969104, 2130969398, 2130969450, 2130969466 };

    public static final int[] ARR_101 = new int[] { 2130969063 };

    public static final int[] ARR_102 = new int[] { 2130968670 };

    public static final int[] ARR_103 = new int[] { 16842970, 16843039, 16843296, 16843364, 2130968776, 2130968813, 2130968876, 2130969012, 2130969044, 2130969101, 2130969380, 2130969381, 2130969410, 2130969411, 2130969485, 2130969494, 2130969664 };

    /**
     * ARR_104 has ten ids, and a constant exists for each position.
     */
    public static final int[] ARR_104 = new int[] { 2130968840, 2130968841, 2130968842, 2130968843, 2130968844, 2130968846, 2130968847, 2130968848, 2130968849, 2130968850 };

    public static final int[] ARR_105 = new int[] { 2130968829, 2130968830, 2130968831, 2130968832, 2130968833, 2130968834, 2130968835, 2130969424, 2130969427, 2130969482, 2130969483 };

    public static final int[] ARR_106 = new int[] { 16842766, 16842788, 16843078, 16843486, 16843487, 2130969013, 2130969014, 2130969096, 2130969097, 2130969586, 2130969587, 2130969588, 2130969589, 2130969590, 2130969594, 2130969595, 2130969596, 2130969600, 2130969627, 2130969628, 2130969629, 2130969631 };

    public static final int[] ARR_107 = new int[] { 2130969447, 2130969448, 2130969449 };

    /**
     * ARR_108 holds 2130968654 and 2130968655 at positions 4 and 5, the same pair that ends
     * ARR_128.
     */
    public static final int[] ARR_108 = new int[] { 16843039, 2130968610, 2130968630, 2130968651, 2130968654, 2130968655, 2130968921, 2130969225 };

    public static final int[] ARR_109 = new int[] { 16842930, 16843126, 16843131, 16843362, 2130969354 };

    public static final int[] ARR_110 = new int[] { 16842960, 2130968820 };

    /**
     * ARR_111 holds the same contents as ARR_8.
     */
    public static final int[] ARR_111 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

    /**
     * ARR_112 holds just 16843161, which is also the last entry of ARR_9.
     */
    public static final int[] ARR_112 = new int[] { 16843161 };

    public static final int[] ARR_113 = new int[] { 2130968877 };

    public static final int[] ARR_114 = new int[] { 16843044, 16843045, 16843074, 2130969438, 2130969459, 2130969499, 2130969500, 2130969504, 2130969591, 2130969592, 2130969593, 2130969626, 2130969633, 2130969634 };

    /**
     * ARR_115 holds 2130969654, the second entry of both ARR_73 and ARR_74.
     */
    public static final int[] ARR_115 = new int[] { 2130969654 };

    public static final int[] ARR_116 = new int[] { 16842754, 16842994, 16843087 };

    /**
     * The 26 ascending ids of ARR_117 map one-to-one onto its INDEX constants, 0 to 25.
     */
    public static final int[] ARR_117 = new int[] { 2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514, 2130969515, 2130969516, 2130969517, 2130969518, 2130969519, 2130969520, 2130969521, 2130969522, 2130969523, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969531, 2130969532, 2130969533 };

    /**
     * ARR_118 has 16 entries. Positions 0 to 11 hold lower ids, and positions 12 to 15 hold higher
     * ones.
     */
    public static final int[] ARR_118 = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968995, 2130969004, 2130969538, 2130969572 };

    /**
     * ARR_119 has length one.
     */
    public static final int[] ARR_119 = new int[] { 2130969570 };

    /**
     * ARR_120 has 67 ascending entries, and its constants skip positions 2, 6, 57 and 58.
     */
    public static final int[] ARR_120 = new int[] { 16842766, 16842906, 16842927, 16843039, 16843071, 16843088, 16843296, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968851, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968947, 2130969019, 2130969020, 2130969021, 2130969022, 2130969027, 2130969028, 2130969029, 2130969030, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969347, 2130969348, 2130969349, 2130969369, 2130969370, 2130969371, 2130969424, 2130969427, 2130969468, 2130969469, 2130969470, 2130969471, 2130969472, 2130969491, 2130969492, 2130969493 };

    /**
     * ARR_121 has three entries, and each has a constant.
     */
    public static final int[] ARR_121 = new int[] { 16842804, 2130968933, 2130968934 };

    public static final int[] ARR_122 = new int[] { 16842927, 16843072, 2130968703, 2130968784, 2130968785, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130969194, 2130969195, 2130969226, 2130969239, 2130969297, 2130969298, 2130969354, 2130969486, 2130969488, 2130969489, 2130969603, 2130969607, 2130969608, 2130969609, 2130969610, 2130969611, 2130969612, 2130969613, 2130969614 };

    public static final int[] ARR_123 = new int[] { 16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968654 };

    public static final int[] ARR_124 = new int[] { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969635 };

    public static final int[] ARR_125 = new int[] { 16842960, 2130968644, 2130968816, 2130968817, 2130968916, 2130969103, 2130969287, 2130969337, 2130969467, 2130969636, 2130969638 };

    public static final int[] ARR_126 = new int[] { 2130968820, 2130969393, 2130969394, 2130969395, 2130969396 };

    public static final int[] ARR_127 = new int[] { 16842752, 16842970, 2130969323, 2130969326, 2130969582 };

    /**
     * ARR_128 holds the same three ids as ARR_68 positions 0, 6 and 7, in the same order.
     */
    public static final int[] ARR_128 = new int[] { 16842964, 2130968654, 2130968655 };

    public static final int[] ARR_129 = new int[] { 16842948 };

    /**
     * ARR_130 holds three ascending ids. No INDEX constant refers to it.
     */
    public static final int[] ARR_130 = new int[] { 16842960, 16842994, 16842995 };
}
