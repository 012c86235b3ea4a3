/*
 * Handles the guide list web call result. It always hides the progress indicator. Further work
 * happens only for arg1 equal to 1 when a list exists: it ends the header refresh and, if a result
 * is present, checks the message.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class GuideListHandler extends Handler {
	
	final GuideListActivity activity;
	GuideListHandler(GuideListActivity activity){
		this.activity=activity;
	}

	  @Override
      public void handleMessage(Message msg)
      {
          super.handleMessage(msg);
          activity.hideProgress();
           if(msg.arg1== 1)
           {
        	   if(activity.listView!=null)
        	   {
	        	   activity.listView.stopHeaderRefresh();
	               WSResult result = msg.getData().getParcelable("CALL_WS_RESULT"); 
	               if (result != null) 
	               {
	            	   // saveResponse runs only when handleMessageAndShow returns true, while
	            	   // updateNoDataView(false) runs for any non-null result.
	            	   if(activity.handleMessageAndShow(msg))
	            	   {
	            		   activity.saveResponse(result.data);
	            	   }
	            	   activity.updateNoDataView(false);
	               } 
        	   }
           }
		
      }
}
