/*
 * API bound to the hotthread module that parses each answer into a ThreadHotModel.
 */
package net.valvato.one.api.dz;

import net.valvato.one.model.dz.ThreadHotModel;

public class ThreadHotApi extends BaseApi<ThreadHotModel> {
	public ThreadHotApi(boolean refresh, boolean readLocalCache) {
		super("hotthread", refresh, readLocalCache, ThreadHotModel::new);
	}
}
