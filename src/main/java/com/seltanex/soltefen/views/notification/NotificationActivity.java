/*
 * Lists the user's notifications fetched from the server, with an empty-state view and a
 * delete-all menu action. initActivityBaseView sets up an empty shared list and adapter, and
 * loadDataOnCreate requests data into handler. handler fills the list and swaps in a new adapter.
 * invalidateOptionsMenu leads to refreshMenuItem, which enables delete only when the list is
 * non-empty. The confirm dialog clears notifications on the server and then resets the list to
 * empty.
 */
package com.seltanex.soltefen.views.notification;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.models.NotificaitionModel;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.home.helper.HomeSharePreferenceHelper;
import com.seltanex.soltefen.views.notification.adapters.NotificationAdapter;
import com.seltanex.soltefen.widgets.SimpleDialogTwoBtn;
import com.seltanex.soltefen.widgets.THToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class NotificationActivity extends ActivityBase{

	private ListView lvNotifications;
	private NotificationAdapter adapter;
	/**
	 * Shared by the load handler, which appends to it, by the clear callback, which replaces it,
	 * and by refreshMenuItem, which reads its size.
	 */
	private List<NotificaitionModel> notifications;
	private SimpleDialogTwoBtn dlgDelete;
	/**
	 * Set in onCreateOptionsMenu; until then refreshMenuItem does nothing.
	 */
	protected Menu	mOptionsMenu;

	private THDataCallback<List<NotificaitionModel>> handler = new THDataCallback<List<NotificaitionModel>>() {

		@Override
		public void dataLoadSuccess(int dataCount, List<NotificaitionModel> data) {
			// Appended to the list created in initActivityBaseView, then shown through a fresh
			// adapter.
			notifications.addAll(data);
			if (notifications.size() > 0) {

				adapter = new NotificationAdapter(NotificationActivity.this, notifications);
				lvNotifications.setAdapter(adapter);
				findViewById(R.id.lvNotifications).setVisibility(View.VISIBLE);
				findViewById(R.id.layoutEmpty).setVisibility(View.GONE);
			} else {
				findViewById(R.id.lvNotifications).setVisibility(View.GONE);
				findViewById(R.id.layoutEmpty).setVisibility(View.VISIBLE);
			}
			// Triggers onPrepareOptionsMenu, so the delete item's enabled state follows the new
			// list size.
			invalidateOptionsMenu();
			// The unread count resets to 0 on any successful load, even an empty one; a failed
			// load leaves it unchanged.
			HomeSharePreferenceHelper.setUnreadNoti(0);
			hideProgressDialog();
		}

		@Override
		public void dataLoadFail(int errorCode, ServerError error) {
			hideProgressDialog();
		}
	};

	@Override
	protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

	}

	@Override
	public int onCreateBase() {
		return R.layout.more_notification;
	}

	@Override
	protected void initActivityBaseView() {
		getActionbarBase().setTitle(R.string.more_notification);
		lvNotifications = (ListView) findViewById(R.id.lvNotifications);
		notifications = new ArrayList<NotificaitionModel>();
		adapter = new NotificationAdapter(this, notifications);
		lvNotifications.setAdapter(adapter);
	}

	@Override
	protected void loadDataOnCreate() {
		showDataLoadProgressDialog();
		NormalServerFactory.getNotificaitionsFromServer(handler);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		hideProgressDialog();
		super.onPause();
	}

	private void deleteAllNotification() {

		// The dialog is built on the first tap only and reused afterwards.
		if (dlgDelete == null) {
			(dlgDelete = new SimpleDialogTwoBtn(this,
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showWaitingUncancelDialog();
							NormalServerFactory.clearNotification(new THDataCallback<ResponseBody>() {
								
								@Override
								public void dataLoadSuccess(int dataCount, ResponseBody data) {
									THToast.show(R.string.prompt_deleted);
									// A new empty list and adapter replace the old ones, the
									// empty-state view is shown, and the menu refresh then
									// disables delete.
									notifications = new ArrayList<>();
									adapter = new NotificationAdapter(NotificationActivity.this, notifications);
									lvNotifications.setAdapter(adapter);
									findViewById(R.id.lvNotifications).setVisibility(View.GONE);
									findViewById(R.id.layoutEmpty).setVisibility(View.VISIBLE);
									invalidateOptionsMenu();
									hideProgressDialog();
								}
								
								@Override
								public void dataLoadFail(int errorCode, final ServerError error) {
									hideProgressDialog();
								}
							});
						}
					}))
					.setTitle(Global.getString(R.string.dlg_delete));
			dlgDelete.setDefMsgContent(R.string.dlg_more_delete_notification);
		}
		dlgDelete.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.notification, menu);
		mOptionsMenu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		refreshMenuItem();
		// Always returns true so the menu is displayed; only the delete item's enabled state
		// changes.
		return true;
	}

	private void refreshMenuItem() {
		if(mOptionsMenu != null) {
			MenuItem item = mOptionsMenu.findItem(R.id.action_delete);
			if (notifications.size() > 0) {
				item.setEnabled(true);
			} else {
				item.setEnabled(false);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_delete) {
			deleteAllNotification();
		}
		return super.onOptionsItemSelected(item);
	}
}
