/*
 * Robolectric tests that drive the app's screens end to end against a local forum server on port
 * 8765, which is started once for the whole class. Each test opens activities through helpers that
 * build and set them up, then idle the paused main looper so that answers get delivered. Views are
 * found by walking the decor view, by tag or by navigation bar child index. offline stops the
 * server around one action and then restarts it. setUp logs the user out and empties the cache
 * table, so that tests don't see each other's state.
 */
package net.valvato.one;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import cn.dz314416.www.R;
import forum.ForumServer;
import java.io.IOException;
import java.util.*;
import net.valvato.framework.asynctask.AsyncListener;
import net.valvato.framework.ui.widget.PullToRefreshView;
import net.valvato.one.activity.*;
import net.valvato.one.api.ApiFactory;
import net.valvato.one.app.ValvatoApp;
import net.valvato.one.model.dz.ForumDetailModel;
import net.valvato.one.receiver.MyRemindReceiver;
import net.valvato.one.storage.CacheDBHelper;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * Replaced each time offline restarts the server, so stop always reaches the running instance.
	 */
	private static ForumServer sServer;

	@BeforeClass
	public static void startServer() throws IOException {
		sServer = ForumServer.start(8765);
	}

	@Before
	public void setUp() {
		// Requests run in place; their answers wait on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Puts the shared user back to guest, since a login in an earlier test leaves uid 1.
		ValvatoApp.getLoginUser().mUid = 0;
		// The store outlives one test's application.
		CacheDBHelper.getInstance().getWritableDatabase().delete("cache", null, null);
	}

	private static void offline(Runnable action) throws IOException {
		// Any request made during action fails to connect; a new server is then started on the
		// same port, so later steps succeed again.
		sServer.stop();
		action.run();
		sServer = ForumServer.start(8765);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends Activity> T start(Class<T> type, String fid) {
		return start(type, new Intent().putExtra("fid", fid));
	}

	/**
	 * Robolectric only records a launch without running it, so this takes the next recorded
	 * intent, checks that it targets the expected class, and then really starts it.
	 */
	private static <T extends Activity> T started(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs create, start, post-create, resume and visible. Idling afterwards delivers
		// the answers queued on the main looper.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	private static ListView list(View view) {
		ListView found = view instanceof ListView ? (ListView) view : null;
		// Depth-first search that returns the first ListView found, checking each view before its
		// children.
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found = list(((ViewGroup) view).getChildAt(i));
		}
		return found;
	}

	private static ListView list(Activity activity) {
		return list(root(activity));
	}

	private static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	private static int count(ListView list) {
		// Header rows are included in getCount, so they are subtracted to leave only data rows.
		return list.getCount() - list.getHeaderViewsCount();
	}

	private static PullToRefreshView pull(ListView list) {
		return (PullToRefreshView) list.getParent();
	}

	private static void tapFooter(ListView list) {
		// Child 2 of the pull-to-refresh view is taken as the load-more footer.
		pull(list).getChildAt(2).performClick();
		idle();
	}

	private static String tip(View root) {
		TextView tip = root.findViewWithTag("tip");
		return tip == null ? null : tip.getText().toString();
	}

	private static View bar(Activity activity, int index) {
		return ((ViewGroup) activity.findViewById(R.id.navigationbar)).getChildAt(index);
	}

	private static String title(Activity activity) {
		return ((TextView) bar(activity, 1)).getText().toString();
	}

	private static boolean redPoint(Activity forum) {
		return forum.findViewById(R.id.button_top).findViewById(R.id.red_point).getVisibility() == View.VISIBLE;
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	private static void login(LoginActivity login, String password) {
		((EditText) login.findViewById(R.id.edit_first)).setText("tester");
		((EditText) login.findViewById(R.id.edit_second)).setText(password);
		login.findViewById(R.id.edit_submit).performClick();
		idle();
	}

	private static void drag(View view, float dy) {
		// Sends down, move and up at the same x, with y shifted by dy. The tests use 40 as a short
		// pull and 400 as a long one.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
		idle();
	}

	@Test
	public void forumListShowsFirstPageAndHeaderButtonsOrEmpty() {
		// Forum 1 must fill its first page with 10 rows and show the sub-forum button but not the
		// match button. Forum 2 must show the match button, and forum 3 only the empty tip.
		ForumDetailActivity forum = start(ForumDetailActivity.class, "1");
		assertEquals("灌水区", title(forum));
		assertEquals(10, count(list(forum)));
		assertEquals(View.VISIBLE, forum.findViewById(R.id.button_sub).getVisibility());
		assertEquals(View.GONE, forum.findViewById(R.id.button_top_match).getVisibility());
		assertEquals(View.VISIBLE, start(ForumDetailActivity.class, "2").findViewById(R.id.button_top_match).getVisibility());
		assertEquals("无任何数据", tip(root(start(ForumDetailActivity.class, "3"))));
	}

	@Test
	public void unreachableServerShowsErrorAndTapLoadsAgain() throws IOException {
		// Both screens start with the server down. The sticky list's loading dialog is read before
		// the restart and must not be showing.
		sServer.stop();
		ForumDetailActivity forum = start(ForumDetailActivity.class, "1");
		start(ForumToplistActivity.class, "9");
		boolean loadingShown = ShadowDialog.getLatestDialog().isShowing();
		sServer = ForumServer.start(8765);
		View root = root(forum);
		assertEquals(forum.getString(R.string.default_net_error), tip(root));
		assertFalse(loadingShown);
		// Tapping the error tip must retry, hide the tip and fill the list.
		root.findViewWithTag("tip").performClick();
		idle();
		assertNull(tip(root));
		assertEquals(10, count(list(forum)));
	}

	@Test
	public void footerAppendsPagesUntilAllThreadsAreLoaded() throws IOException {
		ListView list = list(start(ForumDetailActivity.class, "1"));
		assertTrue(pull(list).isMoreShown());
		// A footer tap that fails must not advance the page. The next successful tap still takes
		// the list from 10 rows to 20, the third reaches all 25, and then the footer hides.
		offline(() -> tapFooter(list));
		tapFooter(list);
		assertEquals(20, count(list));
		tapFooter(list);
		assertEquals(25, count(list));
		assertFalse(pull(list).isMoreShown());
	}

	@Test
	public void longPullReloadsFirstPageShortPullCancels() throws IOException {
		ListView list = list(start(ForumDetailActivity.class, "1"));
		tapFooter(list);
		// A 40-pixel drag must leave both loaded pages in place.
		drag(pull(list), 40);
		assertEquals(20, count(list));
		// A failed long pull keeps the 20 rows and the page position, so the next footer tap gives
		// 25; a successful long pull then drops back to the first page's 10 rows.
		offline(() -> drag(pull(list), 400));
		tapFooter(list);
		assertEquals(25, count(list));
		drag(pull(list), 400);
		assertEquals(10, count(list));
	}

	@Test
	public void redPointShowsWhenStickyTidsDifferFromSaved() {
		// A saved list holding only tid 1 must count as different from the forum's current sticky
		// tids.
		CacheDBHelper.getInstance().saveTopTid("1", new ArrayList<Integer>(List.of(1)));
		assertTrue(redPoint(start(ForumDetailActivity.class, "1")));
	}

	@Test
	public void stickyListClearsRedPointAndSavesTids() {
		ForumDetailActivity forum = start(ForumDetailActivity.class, "1");
		assertTrue(redPoint(forum));
		// Opening the sticky list must clear the dot at once, and a fresh forum screen must keep
		// it clear, which needs the list to have saved its two tids.
		forum.findViewById(R.id.button_top).performClick();
		assertFalse(redPoint(forum));
		assertEquals(2, count(list(started(forum, ForumToplistActivity.class))));
		assertFalse(redPoint(start(ForumDetailActivity.class, "1")));
	}

	@Test
	public void subForumButtonListsSubForumsThatOpen() {
		ForumDetailActivity forum = start(ForumDetailActivity.class, "1");
		forum.findViewById(R.id.button_sub).performClick();
		SubForumActivity subs = started(forum, SubForumActivity.class);
		list(subs).performItemClick(null, 0, 0);
		assertEquals("子版块一", title(started(subs, ForumDetailActivity.class)));
	}

	@Test
	public void tappedThreadShowsSubjectAndPosts() {
		ForumDetailActivity forum = start(ForumDetailActivity.class, "2");
		// Position 1 is taken as the first thread row, after one header row at 0.
		list(forum).performItemClick(null, 1, 0);
		ThreadDetailActivity thread = started(forum, ThreadDetailActivity.class);
		assertEquals("帖子105", title(thread));
		assertEquals(8, count(list(thread)));
	}

	@Test
	public void guestLogsInToPostAndNewThreadHeadsTheList() {
		ForumDetailActivity forum = start(ForumDetailActivity.class, "4");
		// Child 2 of the bar is the write button. A guest must be sent to login first; after
		// login, the forum starts the post screen for a result.
		bar(forum, 2).performClick();
		login(started(forum, LoginActivity.class), "123456");
		ShadowActivity.IntentForResult post = shadowOf(forum).getNextStartedActivityForResult();
		PostThreadActivity poster = start(PostThreadActivity.class, post.intent);
		((EditText) poster.findViewById(R.id.edit_first)).setText("新帖");
		poster.findViewById(R.id.edit_submit).performClick();
		idle();
		// Result code 1 marks a successful post. Feeding it back to the forum must reload the list
		// so that the new subject heads it.
		assertEquals(1, shadowOf(poster).getResultCode());
		shadowOf(forum).receiveResult(post.intent, 1, null);
		idle();
		// The text before the first newline of the row is compared as the subject.
		assertEquals("新帖", list(forum).getItemAtPosition(1).toString().split("\n")[0]);
	}

	@Test
	public void favouriteShowsServerMessageForGuestThenSucceeds() {
		ForumDetailActivity forum = start(ForumDetailActivity.class, "2");
		for (String expected : new String[] {"请先登录", "版块收藏成功"}) {
			forum.findViewById(R.id.more_btn).performClick();
			// The more button opens a popup, and item 0 of its list is the favourite action; the
			// first round runs as a guest and the second after the login at the end of the loop.
			list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
			idle();
			assertEquals(expected, toast());
			login(start(LoginActivity.class, ""), "123456");
		}
	}

	@Test
	public void hotThreadsPageByFiftyWithoutRepeatsAfterResume() throws IOException {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		ListView list = list(main.get());
		// Hot threads come 50 per page. A failed footer tap leaves the page unchanged and the next
		// tap gives 100. After pause and resume, one more tap must end the list without loading
		// rows again.
		assertEquals(50, count(list));
		offline(() -> tapFooter(list));
		tapFooter(list);
		assertEquals(100, count(list));
		main.pause().resume();
		tapFooter(list);
		assertFalse(pull(list).isMoreShown());
	}

	@Test
	public void remindersForGuestAreEmptyAndReloadOnBroadcastAfterLogin() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Child 0 of the main bar, the left button, opens the fragment tagged remind.
		bar(main, 0).performClick();
		idle();
		View root = main.getFragmentManager().findFragmentByTag("remind").getView();
		assertEquals("暂无结果", tip(root));
		login(start(LoginActivity.class, ""), "123456");
		// The package is set to the app's own, because the receiver is registered as not exported.
		main.sendBroadcast(new Intent(MyRemindReceiver.ACTION).setPackage(main.getPackageName()));
		idle();
		ListView list = list(root);
		assertEquals(20, count(list));
		tapFooter(list);
		tapFooter(list);
		// At 20 per page, 45 reminders take three pages: 20 rows, then 40, then 45, after which
		// the footer hides.
		assertEquals(45, count(list));
		assertFalse(pull(list).isMoreShown());
		list.performItemClick(null, 4, 0);
		assertEquals("5", shadowOf(main).getNextStartedActivity().getStringExtra("tid"));
		((MyRemindReceiver.RefreshUI) main.getFragmentManager().findFragmentByTag("remind")).refreshRemindUI();
		controller.recreate();
		idle();
		assertEquals(20, count(list(controller.get().getFragmentManager().findFragmentByTag("remind").getView())));
	}

	@Test
	public void loginReportsWrongPasswordThenSetsTheUser() {
		boolean[] outcome = new boolean[2];
		// onlogin is a static hook, so it outlives this test; the two flags record which callback
		// ran.
		LoginActivity.onlogin = new LoginActivity.OnLogin() {
			@Override
			public void loginSuccess() {
				outcome[0] = true;
			}

			@Override
			public void loginError() {
				outcome[1] = true;
			}
		};
		LoginActivity login = start(LoginActivity.class, "");
		login(login, "wrong");
		assertEquals("用户名或密码错误", toast());
		assertTrue(outcome[1] && !outcome[0]);
		login(login, "123456");
		// A good password must fire loginSuccess, finish the screen and set uid 1 on the shared
		// user.
		assertTrue(outcome[0] && login.isFinishing());
		assertEquals(1, ValvatoApp.getLoginUser().getUid());
	}

	@Test
	public void storedAnswerComesFirstAndServerIsAskedOnRefreshOrWhenNothingStored() {
		List<Boolean> got = new ArrayList<Boolean>();
		AsyncListener<ForumDetailModel> listener = new AsyncListener<ForumDetailModel>() {
			@Override
			public void onSucceed(ForumDetailModel result, boolean isCache) {
				got.add(isCache);
			}

			@Override
			public void onFailed(String errMsg) {
			}

			@Override
			public void onProgressUpdate(ForumDetailModel progress, boolean isOver) {
			}
		};
		HashMap<String, Object> query = new HashMap<String, Object>();
		query.put("fid", "1");
		// Expected trace: the first call finds nothing stored and answers from the server (false).
		// The second call finds the stored answer (true). The refreshing third call gives the
		// stored answer (true) and then the server's answer (false).
		for (boolean refresh : new boolean[] {false, false, true}) {
			ApiFactory.getInstance().getForumDetailApi(refresh, true).asyncRequest(query, listener);
			idle();
		}
		assertEquals(List.of(false, true, true, false), got);
	}
}
