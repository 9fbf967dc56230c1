/*
 * Process-wide holder that binds AppService once and forwards named Commands to it. Until the
 * binding connects, commands are queued in pendingRequests and replayed in order on connect, and
 * after a disconnect they queue again. A command sent while the network is down is dropped, and a
 * MessageEvent is posted instead.
 */
package com.selritra.paradise.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selritra.paradise.R;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.model.UploadMomentInfo;
import com.selritra.paradise.util.LogUtil;
import com.selritra.paradise.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AppServiceManager {
    private static final String TAG =  AppServiceManager.class.getSimpleName()+":";

    private Context context;
    private static AppServiceManager instance;
    private AppService appService;
    private boolean bound =false;
    private List<Command> pendingRequests=new ArrayList<>();
    private ServiceConnection connection=new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        	LogUtil.info(TAG,"AppService connected ...!!!!!!");
            try {
                AppService.LocalBinder binder = (AppService.LocalBinder) service;
                // appService is set before the replay, so each send below reaches the service
                // instead of being added back to the list being iterated.
                appService =binder.getService();
                bound =true;

                for (Command cmd:pendingRequests){
                    send(cmd);
                }
                pendingRequests.clear();
            } catch (Exception e) {
            	LogUtil.error(TAG,e.getMessage());
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
        	LogUtil.info(TAG,"AppService disconnected ...");
            appService=null;
            bound =false;
        }
    };

    private AppServiceManager(Context context) {
        if (!bound) {
        	LogUtil.info(TAG,"pre bound AppService ...!!!!!!");
            this.context =context;
            Intent intent = new Intent(context, AppService.class);
            // Binding through the application context ties the connection to the app rather than
            // to whichever component first calls getInstance; BIND_AUTO_CREATE creates the service
            // if it is not running.
            context.getApplicationContext().bindService(intent,connection, Context.BIND_AUTO_CREATE);
        }
        else{
        	LogUtil.info(TAG,"already bound AppService:"+appService);
        }
    }


    public void send(Command cmd){
        // A null service means not yet connected or disconnected, so the command waits here and is
        // replayed by onServiceConnected.
        if (appService ==null){
        	LogUtil.info(TAG,"AppService is null, add to pending list...");
            pendingRequests.add(cmd);
            return;
        }
        // The network is checked only once the service is present, so a queued command is also
        // dropped if the network is down when it is replayed.
        if(!NetworkUtil.isNetworkAvailable(context)){
        	 EventBus.getDefault().post(new AppEvent.MessageEvent(context.getString(R.string.network_unavailing)));
        	return;
         }
        // The name decides how payload is cast: a BaseEvent for common requests and an
        // UploadMomentInfo for uploads. Any other name is ignored.
        if("cmd_common_request".equals(cmd.getName())){
        	appService.runCommonRequest((BaseEvent) cmd.payload);
        }else if("cmd_upload_file_request".equals(cmd.getName())){
        	appService.uploadFile((UploadMomentInfo) cmd.payload);
        }
    }

    public static AppServiceManager getInstance(Context context) {
       // The first caller's context is kept for binding, network checks and strings; later calls
       // return the same instance and ignore their argument.
       if (instance ==null){
            instance =new AppServiceManager(context);
        }
        return instance;
    }

    public static class Command {
        private String name;
        private Object payload;

        public Command(String name, Object payload) {
            this.payload = payload;
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
