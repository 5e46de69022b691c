/*
 * Base for recognizers that hands events to a RecognizerListener on the main thread. Each send
 * method packs a type code into a Bundle and posts it to EventHandler, which then calls onStart,
 * onRecognized, onTts or onFinish. Result messages also carry a flag, an id and serializable
 * content. Nothing is posted while no listener is set. stop relies on messages being handled in
 * the order they were posted.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.idst.nls.NlsListener;

public abstract class AbstractRecognizer implements Recognizer {	

	/**
	 * Read by EventHandler on the main thread and cleared there by stop, so a subclass sending
	 * from another thread checks the value it sees at send time.
	 */
	protected RecognizerListener listener = null;
	protected EventHandler handler = null;
	protected RecognizerConfig config = null;
	protected Context context = null;
	protected boolean active;
	

	public AbstractRecognizer(Context context, RecognizerConfig config) {
		// Bound to the main looper, so every listener callback runs on the UI thread whatever
		// thread sends the event.
		this.handler = new EventHandler(context.getMainLooper());
		this.config = config;
		this.context = context;
	}

	@Override
	public void reset() {

	}

	@Override
	public void setListener(RecognizerListener listener) {
		this.listener = listener;
	}

	@Override
	public void stop() {
		// Flag -2 goes out as a recognition result with null content, and then finish is sent.
		// The listener is cleared after both are handled, so it still receives them.
		this.sendRecognizedResult(null, -2, null);
		this.sendFinished();
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener = null;
			}
		});
	}

	protected void sendFinished() {
		if (this.listener != null) {
			Message msg = handler.obtainMessage();
			Bundle data = new Bundle();
			data.putInt("TYPE", 3);
			msg.setData(data);
			msg.sendToTarget();
		}
	}

	protected void sendRecognizedResult(NlsListener.RecognizedResult result, int flag,
			String id) {
		if (this.listener != null) {
			Message msg = handler.obtainMessage();
			Bundle data = new Bundle();
			data.putInt("TYPE", 2);
			data.putInt("FLAG", flag);
			data.putString("ID", id);
			data.putSerializable("CONTENT", result);
			msg.setData(data);
			msg.sendToTarget();
		}
	}


	/**
	 * Uses type 2 like recognition results, and EventHandler tells the two apart only by flag,
	 * routing flag 2 to onTts and every other flag to onRecognized.
	 */
	protected void sendTtsResult(NlsListener.TtsResult result, int flag, String id) {
		if (this.listener != null) {
			Message msg = handler.obtainMessage();
			Bundle data = new Bundle();
			data.putInt("TYPE", 2);
			data.putInt("FLAG", flag);
			data.putString("ID", id);
			data.putSerializable("CONTENT", result);
			msg.setData(data);
			msg.sendToTarget();
		}
	}
	
	public class EventHandler extends Handler {
		
		public EventHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			// The listener is read when the message is handled, not when it is sent.
			RecognizerListener listener = AbstractRecognizer.this.listener;
			if (listener == null)
				return;

			Bundle data = msg.getData();
			int type = data.getInt("TYPE");

			// Type 1 calls onStart, 2 carries a result and 3 calls onFinish; any other type is
			// dropped without a callback.
			if (type == 2) {
				int flag = data.getInt("FLAG");
				String id = data.getString("ID");
				if(flag == 2){
					listener.onTts((NlsListener.TtsResult) data.getSerializable("CONTENT"), flag, id);
				}
				else{
					listener.onRecognized((NlsListener.RecognizedResult) data.getSerializable("CONTENT"), flag, id);
				}
			} else if (type == 1) {
				listener.onStart();
			} else if (type == 3) {
				listener.onFinish();
			}
		}
	}
}
