/*
 * Wraps a Class array as a value key: equals compares length, then each element in order, and
 * hashCode uses Arrays.hashCode, so equal arrays hash alike.
 */
package com.ralrazo.example.util;

import java.util.Arrays;

public class ClassesMatcher {

	public Class[] classes;

	public ClassesMatcher(Class[] classes) {
		this.classes = classes;
	}

	@Override
	public boolean equals(Object o) {
		ClassesMatcher cm = (ClassesMatcher) o;
		if (classes.length != cm.classes.length) {
			return false;
		}
		for (int i = 0; i < classes.length; ++i) {
			if (!classes[i].equals(cm.classes[i])) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(classes);
	}
}
