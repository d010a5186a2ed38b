package answers;

/**
 * Kind of transport asked for in the questionnaire; the name is sent as the answer.
 */
public enum TransportType {
    Airport,
    Plane,
    Station,
    Train,
    Other
}
