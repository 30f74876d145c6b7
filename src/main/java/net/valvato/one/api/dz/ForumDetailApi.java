/*
 * API bound to the forumdisplay module that parses each answer into a ForumDetailModel.
 */
package net.valvato.one.api.dz;

import net.valvato.one.model.dz.ForumDetailModel;

public class ForumDetailApi extends BaseApi<ForumDetailModel> {
	public ForumDetailApi(boolean refresh, boolean readLocalCache) {
		super("forumdisplay", refresh, readLocalCache, ForumDetailModel::new);
	}
}
