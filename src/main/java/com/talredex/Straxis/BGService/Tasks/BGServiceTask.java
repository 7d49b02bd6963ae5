package com.talredex.Straxis.BGService.Tasks;

import android.content.Context;

/**
 * Work run by BGService on its background thread. Tasks with a lower priority value run first;
 * a task whose id is already waiting is not queued twice.
 */
public abstract class BGServiceTask {
	public abstract void execute(Context context);

	public abstract int getID();

	public abstract int getPriority();
}
