/*
 * API bound to the toplist module that parses each answer into a ForumToplistModel.
 */
package net.valvato.one.api.dz;

import net.valvato.one.model.dz.ForumToplistModel;

public class ForumToplistApi extends BaseApi<ForumToplistModel> {
	public ForumToplistApi(boolean refresh, boolean readLocalCache) {
		super("toplist", refresh, readLocalCache, ForumToplistModel::new);
	}
}
