/*
 * Holds one ringtone entry: its display name, an integer id, and two independent UI flags,
 * selected and playing, which the list listeners toggle and the adapter renders.
 */
package com.orange.phone.settings.ringtone;

class RingtoneItem {

    private boolean selected;
    /*
     *  Playing does not mean selected, this property is used for play ringtone preview only
     */
    private boolean playing;

    /**
     * Other classes use this id as the raw resource to copy, as the permission request code and as
     * the preview key.
     */
    private int id;

    private String name;

    RingtoneItem(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    int getId() {
        return id;
    }

    boolean isPlaying() {
        return playing;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

}
