package messages;

/**
 * A short text in an editable list (quick responses, DND SMS and durations), with its position in
 * that list as id.
 */
public class Message {

    private int id;
    private String text;

    public Message(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
