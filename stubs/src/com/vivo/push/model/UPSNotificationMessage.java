// Stand-in for the vivo push SDK's UPSNotificationMessage (plain: the notification a vivo push receiver is handed).
package com.vivo.push.model;

import java.io.Serializable;

public class UPSNotificationMessage implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
