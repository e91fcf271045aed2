package com.ZallaVo.models;

/**
 * A font declared in the settings: its display name and its file under assets.
 */
public class Font {
    private String name;
    private String file;

    public Font(String name, String file) {
        this.name = name;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public String getFile() {
        return file;
    }
}
