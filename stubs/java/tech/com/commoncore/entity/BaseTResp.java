// Replacement for tech.com.commoncore (not served by any registry), written for this project from the app's calls: the {status, msg, data} reply wrapper.
package tech.com.commoncore.entity;

public class BaseTResp<T> {
    public int status;
    public String msg;
    public T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
