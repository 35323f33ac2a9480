/*
 * Holds one headshot's image url, optional age caption and image source.
 */
package app.model;

public class Headshot {
    public String imageUrl, ageText, imageSource;

    public Headshot() {
    }
}
