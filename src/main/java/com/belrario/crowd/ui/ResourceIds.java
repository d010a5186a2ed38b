/*
 * Holds fixed integer ids for named attributes plus two id arrays that group them per gauge. Each
 * constant prefixed with an array's name is the position of one id in that array, so the arrays
 * and their index constants must change together. Nothing here is computed from input.
 */
package com.belrario.crowd.ui;

public final class ResourceIds {
    /**
     * The private constructor means no instance can be made from outside; the class just groups
     * its nested tables.
     */
    private ResourceIds() {
    }

    /**
     * Ids appear in ascending numeric order. Each constant's name reappears after an array prefix
     * in the index constants, as colorNeedle does in SpeedGauge_colorNeedle.
     */
    public static final class attr {
        private attr() {
        }

        public static final int colorConnectingDots = 0x7f040103;
        public static final int colorConnectionTypeIndicator = 0x7f040104;
        public static final int colorConnectionTypeText = 0x7f040105;
        public static final int colorGaugeBackgroundDownload = 0x7f04010c;
        public static final int colorGaugeBackgroundUpload = 0x7f04010d;
        public static final int colorGaugeForegroundDownload = 0x7f04010e;
        public static final int colorGaugeForegroundUpload = 0x7f04010f;
        public static final int colorLabelText = 0x7f040113;
        /**
         * colorMax and colorNeedle are listed only in SpeedGauge; the BubbleSpeedGauge array skips
         * from 0x7f040113 straight to 0x7f040135.
         */
        public static final int colorMax = 0x7f040114;
        public static final int colorNeedle = 0x7f040115;
        public static final int colorProgress = 0x7f040135;
        public static final int colorRingBackground = 0x7f040136;
        public static final int colorRingBackgroundProgress = 0x7f040137;
        public static final int colorRingBackgroundProgressCircle = 0x7f040138;
        public static final int colorRingBackgroundStroke = 0x7f040139;
        public static final int colorScaleMax = 0x7f04013a;
        public static final int colorScaleText = 0x7f04013b;
        public static final int colorScaleThick = 0x7f04013c;
        public static final int colorScaleThin = 0x7f04013d;
        public static final int colorValuesActive = 0x7f040153;
        public static final int colorValuesInActive = 0x7f040154;
        /**
         * debugEnabled is the last BubbleSpeedGauge entry, at index 19.
         */
        public static final int debugEnabled = 0x7f040193;
        /**
         * The nine scaleLabel ids are consecutive, as are the nine scaleValueKbs ids. SpeedGauge
         * holds them at indices 3 to 11 and 13 to 21, with scaleUnitLabel at 12 between them.
         */
        public static final int scaleLabel1 = 0x7f0403b4;
        public static final int scaleLabel2 = 0x7f0403b5;
        public static final int scaleLabel3 = 0x7f0403b6;
        public static final int scaleLabel4 = 0x7f0403b7;
        public static final int scaleLabel5 = 0x7f0403b8;
        public static final int scaleLabel6 = 0x7f0403b9;
        public static final int scaleLabel7 = 0x7f0403ba;
        public static final int scaleLabel8 = 0x7f0403bb;
        public static final int scaleLabel9 = 0x7f0403bc;
        public static final int scaleUnitLabel = 0x7f0403bd;
        public static final int scaleValueKbs1 = 0x7f0403be;
        public static final int scaleValueKbs2 = 0x7f0403bf;
        public static final int scaleValueKbs3 = 0x7f0403c0;
        public static final int scaleValueKbs4 = 0x7f0403c1;
        public static final int scaleValueKbs5 = 0x7f0403c2;
        public static final int scaleValueKbs6 = 0x7f0403c3;
        public static final int scaleValueKbs7 = 0x7f0403c4;
        public static final int scaleValueKbs8 = 0x7f0403c5;
        public static final int scaleValueKbs9 = 0x7f0403c6;
    }

    /**
     * Element k of each array is the id whose attr name follows the array prefix of the index
     * constant equal to k.
     */
    public static final class styleable {
        /**
         * Twenty ids in ascending order: every attr entry except colorMax, colorNeedle and the
         * scale ids. Index 7 holds 0x7f040113, which is attr.colorLabelText and matches
         * BubbleSpeedGauge_colorLabelText.
         */
        public static final int[] BubbleSpeedGauge = {
                0x7f040103, 0x7f040104, 0x7f040105, 0x7f04010c,
                0x7f04010d, 0x7f04010e, 0x7f04010f, 0x7f040113,
                0x7f040135, 0x7f040136, 0x7f040137, 0x7f040138,
                0x7f040139, 0x7f04013a, 0x7f04013b, 0x7f04013c,
                0x7f04013d, 0x7f040153, 0x7f040154, 0x7f040193
        };

        private styleable() {
        }

        /**
         * Indices run from 0 to 19 in array order, so inserting an id into the array means
         * renumbering every constant after it.
         */
        public static final int BubbleSpeedGauge_colorConnectingDots = 0;
        public static final int BubbleSpeedGauge_colorConnectionTypeIndicator = 1;
        public static final int BubbleSpeedGauge_colorConnectionTypeText = 2;
        public static final int BubbleSpeedGauge_colorGaugeBackgroundDownload = 3;
        public static final int BubbleSpeedGauge_colorGaugeBackgroundUpload = 4;
        public static final int BubbleSpeedGauge_colorGaugeForegroundDownload = 5;
        public static final int BubbleSpeedGauge_colorGaugeForegroundUpload = 6;
        public static final int BubbleSpeedGauge_colorLabelText = 7;
        public static final int BubbleSpeedGauge_colorProgress = 8;
        public static final int BubbleSpeedGauge_colorRingBackground = 9;
        public static final int BubbleSpeedGauge_colorRingBackgroundProgress = 10;
        public static final int BubbleSpeedGauge_colorRingBackgroundProgressCircle = 11;
        public static final int BubbleSpeedGauge_colorRingBackgroundStroke = 12;
        public static final int BubbleSpeedGauge_colorScaleMax = 13;
        public static final int BubbleSpeedGauge_colorScaleText = 14;
        public static final int BubbleSpeedGauge_colorScaleThick = 15;
        public static final int BubbleSpeedGauge_colorScaleThin = 16;
        public static final int BubbleSpeedGauge_colorValuesActive = 17;
        public static final int BubbleSpeedGauge_colorValuesInActive = 18;
        public static final int BubbleSpeedGauge_debugEnabled = 19;

        /**
         * Twenty-two ids in ascending order. Element 0 is the only one not declared in attr; the
         * other 21 are colorMax, colorNeedle and the scale ids. For example, index 12 holds
         * 0x7f0403bd, which is attr.scaleUnitLabel.
         */
        public static final int[] SpeedGauge = {
                0x010100b2, 0x7f040114, 0x7f040115, 0x7f0403b4,
                0x7f0403b5, 0x7f0403b6, 0x7f0403b7, 0x7f0403b8,
                0x7f0403b9, 0x7f0403ba, 0x7f0403bb, 0x7f0403bc,
                0x7f0403bd, 0x7f0403be, 0x7f0403bf, 0x7f0403c0,
                0x7f0403c1, 0x7f0403c2, 0x7f0403c3, 0x7f0403c4,
                0x7f0403c5, 0x7f0403c6
        };

        /**
         * This index names an id that has no attr constant here; its value 0 matches the array's
         * first element.
         */
        public static final int SpeedGauge_android_entries = 0;
        public static final int SpeedGauge_colorMax = 1;
        public static final int SpeedGauge_colorNeedle = 2;
        public static final int SpeedGauge_scaleLabel1 = 3;
        public static final int SpeedGauge_scaleLabel2 = 4;
        public static final int SpeedGauge_scaleLabel3 = 5;
        public static final int SpeedGauge_scaleLabel4 = 6;
        public static final int SpeedGauge_scaleLabel5 = 7;
        public static final int SpeedGauge_scaleLabel6 = 8;
        public static final int SpeedGauge_scaleLabel7 = 9;
        public static final int SpeedGauge_scaleLabel8 = 10;
        public static final int SpeedGauge_scaleLabel9 = 11;
        public static final int SpeedGauge_scaleUnitLabel = 12;
        public static final int SpeedGauge_scaleValueKbs1 = 13;
        public static final int SpeedGauge_scaleValueKbs2 = 14;
        public static final int SpeedGauge_scaleValueKbs3 = 15;
        public static final int SpeedGauge_scaleValueKbs4 = 16;
        public static final int SpeedGauge_scaleValueKbs5 = 17;
        public static final int SpeedGauge_scaleValueKbs6 = 18;
        public static final int SpeedGauge_scaleValueKbs7 = 19;
        public static final int SpeedGauge_scaleValueKbs8 = 20;
        /**
         * The highest index, 21, points to the array's last element, 0x7f0403c6.
         */
        public static final int SpeedGauge_scaleValueKbs9 = 21;
    }
}
