package com.talredex.Straxis.Utils;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Map whose values are held softly: the garbage collector may drop them (e.g. bitmaps) when memory
 * runs low, and get then answers null. Entries whose value was dropped are purged on each access.
 */
public class SoftHashMap {

	private final HashMap<Object, SoftValue> map = new HashMap<Object, SoftValue>();
	private final ReferenceQueue<Object> queue = new ReferenceQueue<Object>();

	private static class SoftValue extends SoftReference<Object> {
		private final Object key;

		SoftValue(Object value, Object key, ReferenceQueue<Object> queue) {
			super(value, queue);
			this.key = key;
		}
	}

	public synchronized Object get(Object key) {
		purge();
		SoftValue value = map.get(key);
		return value == null ? null : value.get();
	}

	public synchronized Object put(Object key, Object value) {
		purge();
		SoftValue old = map.put(key, new SoftValue(value, key, queue));
		return old == null ? null : old.get();
	}

	public synchronized Object remove(Object key) {
		purge();
		SoftValue old = map.remove(key);
		return old == null ? null : old.get();
	}

	public synchronized void clear() {
		map.clear();
		while (queue.poll() != null) {
		}
	}

	public synchronized int size() {
		purge();
		return map.size();
	}

	private void purge() {
		Reference<?> ref;
		while ((ref = queue.poll()) != null) {
			Object key = ((SoftValue) ref).key;
			if (map.get(key) == ref)
				map.remove(key);
		}
	}
}
