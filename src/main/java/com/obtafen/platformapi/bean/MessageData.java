package com.obtafen.platformapi.bean;

import java.io.Serializable;

/** One message of the user; time is in seconds, status 1 is read, msg is the payload of its type. */
public class MessageData implements Serializable {
    private int id;
    private Integer type;
    private int time;
    private int status;
    private Object msg;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public Integer getType() { return type; }

    public void setType(Integer type) { this.type = type; }

    public int getTime() { return time; }

    public void setTime(int time) { this.time = time; }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    public Object getMsg() { return msg; }

    public void setMsg(Object msg) { this.msg = msg; }
}
