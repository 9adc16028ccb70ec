/*
 * Computes a length figure for a recording from its byte size, and encodes that recording into a
 * new file via VoiceProcessor.encode. After a successful encode it sends the name and the figure
 * to UnityMessageSender. getFileLength is given the original file's path, not the encoded file's.
 */
package com.pelvero.jz3d.voice;

import android.util.Log;

import com.pelvero.jz3d.UnityMessageSender;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceUtil
{
    public static int getFileLength(String path)
    {
        File audioFile = new File(path);
        if (audioFile.exists())
        {
            // Integer division by 16000 and then by 2 truncates each step, so 64000 bytes give 2
            // and 63999 bytes give 1.
            int length = (int)audioFile.length();
            length /= 16000;
            length /= 2;
            return length;
        }
        else
        {
            Log.e("fdddd ", "no exists");
        }

        // A missing file yields 0.
        return 0;
    }

    public static void encodeVoiceFile(String path,String name)
    {

        try
        {
            File pcmFile = new File(path);
            FileInputStream fis = new FileInputStream(pcmFile);
            byte[] pcm = new byte[(int)pcmFile.length()+1];
            fis.read(pcm);
            fis.close();

            byte[] encoded = VoiceProcessor.encode(20,pcm);

            // Output is written next to the input, named by the input path with "gy" appended; any
            // existing file there is deleted first.
            File amrFile = new File(path+"gy");
            if (amrFile.exists())
            {
                amrFile.delete();
            }
            FileOutputStream fos = new FileOutputStream(amrFile);
            fos.write(encoded, 0, encoded.length);
            fos.close();

            Log.e("endENCODETime ", System.currentTimeMillis()+"");
            // The payload joins the name and the length figure with "+", e.g. "rec1+3".
            UnityMessageSender.sendToSdk("OnStartRecordCallBack",name+"+"+getFileLength(path));
        }
        catch (FileNotFoundException e)
        {
            // Failures are only logged, so no callback reaches Unity in that case.
            Log.e("VoiceUtil", "Record file not found.");
        }
        catch (IOException e)
        {
            Log.e("VoiceUtil", "Record encode file save failed.");
        }

    }
}
