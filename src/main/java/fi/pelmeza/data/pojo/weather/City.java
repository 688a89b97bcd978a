package fi.pelmeza.data.pojo.weather;

/**
 * The "city" block of a forecast answer. The app keeps it but reads none of its fields.
 */
public class City {
}
