package com.bridenix.smartapp.common.utils.eventbus;

/**
 * 本质是一个不含成员变量和成员方法的接口,用来统领订阅者订阅的泛型
 */
public interface Event {
}
