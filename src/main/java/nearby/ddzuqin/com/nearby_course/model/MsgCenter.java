package nearby.ddzuqin.com.nearby_course.model;

/**
 * Unread count of one message type, as pushMsg/pushMsgCenter returns it: msgType "1" 通知,
 * "2" 系统消息.
 */
public class MsgCenter {
    private String msgType;
    private String newMsgCount;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getNewMsgCount() {
        return newMsgCount;
    }

    public void setNewMsgCount(String newMsgCount) {
        this.newMsgCount = newMsgCount;
    }
}
