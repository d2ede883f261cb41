/*
 * Holds a theme's lookup name together with the relative paths to its JSON file and image
 * location; the constructor sets all three values, and the setters can replace them.
 */
package com.app.chatRoom.theme;

public class RoomTheme {
    private String name;
    private String jsonPath;
    private String imagePath;

    public RoomTheme(String name, String jsonPath, String imagePath) {
        this.name = name;
        this.jsonPath = jsonPath;
        this.imagePath = imagePath;
    }

    public String getName() {
        return name;
    }

    public String getJsonPath() {
        return jsonPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setJsonPath(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
