package chart;

/**
 * Why an entry flagged notEnoughData has no bar: a value below one unit, or no data at all.
 */
public enum DataQuality {
    LessThanOne,
    NotEnoughData
}
