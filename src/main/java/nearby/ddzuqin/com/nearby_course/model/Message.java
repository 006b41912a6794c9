/*
 * Plain holder of one message's title, body and creation time, all strings set and read without
 * checks.
 */
package nearby.ddzuqin.com.nearby_course.model;

/**
 * One row of pushMsg/pushMsgList, shown by SystemAdapter.
 */
public class Message {
    private String title;
    private String content;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The time is kept as the text that was set; nothing here parses it.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
