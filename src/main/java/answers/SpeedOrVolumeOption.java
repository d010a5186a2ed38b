package answers;

/**
 * Speed or data volume of the plan asked for in the questionnaire; the name is sent as the answer.
 */
public enum SpeedOrVolumeOption {
    Speed_300,
    Speed_600,
    Speed_1000,
    Speed_3000,
    Speed_5000,
    Volume_10,
    Volume_100,
    Volume_300,
    Volume_1000,
    Unlimited,
    Other
}
