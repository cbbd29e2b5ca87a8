/*
 * Subclasses Spring's FastByteArrayOutputStream with one constructor that passes the initial block
 * size to the parent.
 */
package com.torrerio.videoanalyst.core;

import org.springframework.util.FastByteArrayOutputStream;

/**
 * 可直接取出内部字节数组的快速输出流，用于图片编码
 */
public class SpringFastByteArrayOutputStream extends FastByteArrayOutputStream {

    public SpringFastByteArrayOutputStream(int initialBlockSize) {
        super(initialBlockSize);
    }
}
