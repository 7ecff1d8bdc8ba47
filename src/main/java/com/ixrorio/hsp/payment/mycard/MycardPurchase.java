/*
 * Starts a MyCard purchase: on the UI thread it shows a progress dialog and hands a
 * MycardChoisePayCommand to the shared thread pool. One static instance is built lazily by
 * getInstance and cleared by releaseInstance. If the command cannot be queued, the error goes to
 * the purchase callback and is not thrown.
 */
package com.ixrorio.hsp.payment.mycard;

import android.app.Activity;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.mycard.command.MycardChoisePayCommand;
import com.ixrorio.hsp.ui.ResourceUtil;

public class MycardPurchase extends StoreAction {
	private static MycardPurchase instance = null;
	
	/**
	 * Clears the shared instance so the next getInstance call builds a new one.
	 */
	public static void releaseInstance() {
		instance = null;
	}

	@Override
	public StoreAction getInstance() {
		synchronized (this) {
			if (instance == null) {
				instance = new MycardPurchase();
			}
			return instance;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ixrorio.hsp.payment.core.StoreAction#purchase(android.app.Activity)
	 */
	@Override
	public boolean purchase(final Activity activity) {
		// Returns false only for a null activity; otherwise it returns true at once, because the
		// real work runs later on the UI thread and then on the pool.
		if(activity == null) {
			return false;
		}
		
		activity.runOnUiThread  (new Runnable() {
				public void run()
				{
					// The header is read before queuing so the catch block can report the product
					// id of the payment in progress.
					final PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
					PaymentUtil.showProgressDialog(activity, ResourceUtil.getString("hsp.payment.msg.processing"));
					try {
						HSPThreadPoolManager.execute(new MycardChoisePayCommand(activity));
					}
					catch(Exception e) {
						ClientStatusData clientStatusData = new ClientStatusData(header);
						clientStatusData.setDetailMessage("Fail to start MycardChoisePayCommand");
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
		return true;
	}

}
