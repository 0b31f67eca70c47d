/*
 * Holds two callback interfaces: one with no argument and one that takes a value.
 */
package com.ralrazo.example.util;

/**
 * 回调接口
 */
public class Method {

	public interface Action {
		void invoke();
	}

	public interface Action1<T> {
		void invoke(T t);
	}
}
