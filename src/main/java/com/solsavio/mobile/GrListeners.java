package com.solsavio.mobile;

/**
 * Listeners passed between the SDK's dialogs and controls.
 */
public class GrListeners {

	/** The user confirmed a game download in GrGameDownLoadSurePop. */
	public interface OnSureDownLoadListener {
		void onSureDownLoadListener();
	}

	/** The password was reset by phone; the forget-password dialog closes itself. */
	public interface OnChangePwdUsePhoneListener {
		void onChangePwdUsePhoneListener();
	}

	/** A login request succeeded. */
	public interface OnLoginSendListener {
		/**
		 * Implementations must override this exact name; a method spelled any other way would not
		 * implement the interface.
		 */
		void onLoginSendListenr();
	}

	/** A phone number was bound to the account. */
	public interface OnBindPhoneSucListener {
		void onBindPhoneSucListener();
	}

	/** Kept by GrControlAllPay for a finished payment. */
	public interface OnPayFinishListener {
	}
}
