/*
 * Handler that runs a HandlerMission, posted as Message.obj, on its looper's thread.
 */
package cn.lorvaria.sincityassist.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MessageHandler extends Handler
{

    /**
     * obj must be a HandlerMission; otherwise the cast throws.
     */
    public void handleMessage(Message message)
    {
        ((HandlerMission) message.obj).exec();
    }

    public MessageHandler()
    {
    }

    public MessageHandler(Looper looper)
    {
        super(looper);
    }

    public interface HandlerMission
    {

        void exec();
    }
}
