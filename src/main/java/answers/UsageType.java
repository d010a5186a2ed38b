package answers;

/**
 * What the connection was used for in the questionnaire; the name is sent as the answer.
 */
public enum UsageType {
    Email,
    Messaging,
    SocialMedia,
    Streaming,
    Audio,
    Games,
    Business,
    Other
}
