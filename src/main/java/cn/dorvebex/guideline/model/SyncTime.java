/*
 * Plain holder of sync times for a user and type: client, server, create and update times as ints.
 */
package cn.dorvebex.guideline.model;

public class SyncTime {
    public long userid;
    public int type;
    public int sync_time_client;
    public int sync_time_server;
    public int create_time;
    public int update_time;
}
