/*
 * Event posted to the home screen that carries a type code. The message is set after construction,
 * because the constructor takes only the type.
 */
package cn.selnelix.app.domain.eventbus;

/**
 * 首页的通用事件（EventBus）：type 0 切到交流页，type 1 切到发现页并打开message中的地址
 */
public class CommonEvent {
    private int type;
    private String message;

    public CommonEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
