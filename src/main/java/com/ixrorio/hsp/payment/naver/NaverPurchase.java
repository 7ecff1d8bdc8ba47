/*
 * Starts a Naver purchase: on the UI thread it shows a progress dialog and passes a
 * NaverPrepareCommand to the shared thread pool. One static instance is built lazily by
 * getInstance and cleared by releaseInstance. A failure to queue the command becomes a purchase
 * callback with a library-exception status, not a thrown exception.
 */
package com.ixrorio.hsp.payment.naver;

import android.app.Activity;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.naver.command.NaverPrepareCommand;
import com.ixrorio.hsp.ui.ResourceUtil;

public class NaverPurchase extends StoreAction {
	private static final String TAG = "NaverPurchase";
	private static NaverPurchase instance = null;
	
	public static void releaseInstance() {
		instance = null;
	}

	@Override
	public StoreAction getInstance() {
		// Creates the instance on the first call and returns that same one afterwards, until
		// releaseInstance resets it.
		synchronized (this) {
			if (instance == null) {
				instance = new NaverPurchase();
			}
			return instance;
		}
	}

	/* (non-Javadoc)
	 * @see com.ixrorio.hsp.payment.core.StoreAction#purchase(android.app.Activity)
	 */
	@Override
	public boolean purchase(final Activity activity) {
		
		// A null activity yields false; any other activity gives true at once, which means only
		// that the work was scheduled, not that payment succeeded.
		if(activity==null) {
			return false;
		}
		
		activity.runOnUiThread(
				new Runnable() {
					public void run() {
						final PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
						PaymentUtil.showProgressDialog(activity, ResourceUtil.getString("hsp.payment.msg.processing"));
						try {
							HSPThreadPoolManager.execute(new NaverPrepareCommand(activity));
						}
						catch(Exception e) {
							// The detail message is set first and then read back, so the callback
							// carries the same text as the status data.
							ClientStatusData clientStatusData = new ClientStatusData(header);
							clientStatusData.setDetailMessage("Fail to start Naver View.");
							PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, 
									ClientStatusCode.LIBRARY_EXCEPTION, 528387, clientStatusData.getDetailMessage(), 
									ResourceUtil.getString("hsp.payment.err.msg.exception"), e);	
						}
					}
		}); 

		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.ixrorio.hsp.payment.core.StoreAction#closePaymentService()
	 */
	@Override
	public boolean closePaymentService() {
		// Nothing is held open here, so closing always reports success.
		return true;
	}

}
