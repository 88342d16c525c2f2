/*
 * Stand-in for se.walkercrou.places.GoogleServices: no served version of
 * google-places-api-java has this class. The code only creates it, as an unused field.
 */
package se.walkercrou.places;

public class GoogleServices {
}
