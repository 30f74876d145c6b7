/*
 * API bound to the favforum module that parses each answer into a FavMessageModel.
 */
package net.valvato.one.api.dz;

import net.valvato.one.model.dz.FavMessageModel;

public class FavForumApi extends BaseApi<FavMessageModel> {
	public FavForumApi(boolean refresh, boolean readLocalCache) {
		super("favforum", refresh, readLocalCache, FavMessageModel::new);
	}
}
