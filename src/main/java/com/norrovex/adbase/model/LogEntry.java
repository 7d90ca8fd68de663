/*
 * A log record whose key and vendor are fixed, with chainable setters for the position id, code
 * and message. Its text form is what the hosts' `printLog` prints.
 */
package com.norrovex.adbase.model;

/**
 * 广告日志: what happened to an ad, for the host's printLog.
 */
public class LogEntry {

    public final LogKey key;

    public final String vendor;

    public String posId;

    public int code;

    public String msg;

    /**
     * Protected so that subclasses can extend it; callers build entries through `newInstance`.
     */
    protected LogEntry(LogKey key, String vendor) {
        this.key = key;
        this.vendor = vendor;
    }

    public static LogEntry newInstance(LogKey key, String vendor) {
        return new LogEntry(key, vendor);
    }

    public LogEntry setPosId(String posId) {
        this.posId = posId;
        return this;
    }

    public LogEntry setCode(int code) {
        this.code = code;
        return this;
    }

    public LogEntry setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    @Override
    public String toString() {
        // Code and message are appended only when `msg` is non-null; for example, `SHOW_SUCCESS
        // vendor=gdt posId=p1`.
        return key + " vendor=" + vendor + " posId=" + posId + (msg == null ? "" : " code=" + code + " msg=" + msg);
    }
}
