package com.jaltevio.littlecotton.entity;

/**
 * EventBus payload. type tells what happened (0 upload progress, 1 uploaded, 2 upload failed,
 * 3 dynamic deleted, 4 start the next upload, 200-203 circle and publish changes, 300 resource
 * moved or deleted ...); percent, compressPercent and netSpeed (MB/s) belong to type 0, publish to
 * types 0-2.
 */
public class MessageEvent {

    private int type;
    private int percent;
    private int compressPercent;
    private float netSpeed;
    private Publish publish;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getCompressPercent() {
        return compressPercent;
    }

    public void setCompressPercent(int compressPercent) {
        this.compressPercent = compressPercent;
    }

    public float getNetSpeed() {
        return netSpeed;
    }

    public void setNetSpeed(float netSpeed) {
        this.netSpeed = netSpeed;
    }

    public Publish getPublish() {
        return publish;
    }

    public void setPublish(Publish publish) {
        this.publish = publish;
    }
}
