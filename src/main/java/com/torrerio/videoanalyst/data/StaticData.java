/*
 * Holds a caption with two counts, each changeable through its setter.
 */
package com.torrerio.videoanalyst.data;

public class StaticData {
    private String typeCaption = "";
    private int typeCount = 0;
    /**
     * A boxed Integer, unlike the primitive typeCount, so it can be null; unboxing a null value
     * into an int throws NullPointerException.
     */
    private Integer passCount = 0;

    public StaticData(String typeCaption, int typeCount, Integer passCount) {
        this.typeCaption = typeCaption;
        this.typeCount = typeCount;
        this.passCount = passCount;
    }

    public String getTypeCaption() {
        return typeCaption;
    }

    public void setTypeCaption(String typeCaption) {
        this.typeCaption = typeCaption;
    }

    public int getTypeCount() {
        return typeCount;
    }

    public void setTypeCount(int typeCount) {
        this.typeCount = typeCount;
    }

    public Integer getPassCount() {
        return passCount;
    }

    public void setPassCount(Integer passCount) {
        this.passCount = passCount;
    }
}
