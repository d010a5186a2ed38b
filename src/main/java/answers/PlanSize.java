package answers;

/**
 * Size of the mobile plan asked for in the questionnaire; the name is sent as the answer.
 */
public enum PlanSize {
    Free,
    Small,
    Medium,
    Large,
    Other
}
