/*
 * Runs java.util.zip GZIP streams over in-memory buffers: compress turns bytes into a GZIP byte
 * array, and decompress inflates such an array and returns it as text.
 */
package com.selritra.paradise.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

	 /**压缩数据
     * @param data  要压缩的数据
     * @return   压缩后的数据
     * @throws IOException IOException
     */
    public static byte[] compress(byte[] data) throws IOException {  
        ByteArrayOutputStream bas = new ByteArrayOutputStream();  
        GZIPOutputStream gos = new GZIPOutputStream(bas); 
        gos.write(data);  
        // close finishes the deflater and writes the GZIP trailer, so it has to run before
        // toByteArray or the output would be cut short.
        gos.close();  
        return bas.toByteArray();
    }  
  
    /**解压数据
     * @param data 需要解压缩的数据
     * @return 解压缩后的数据
     * @throws IOException IOException
     */
    public static String decompress(byte[] data) throws IOException {  
        ByteArrayOutputStream out = new ByteArrayOutputStream();  
        ByteArrayInputStream in = new ByteArrayInputStream(data);  
        GZIPInputStream ginzip = new GZIPInputStream(in);  
        try {
            byte[] buffer = new byte[256];  
            int offset = -1;  
            while((offset = ginzip.read(buffer)) != -1) {  
                out.write(buffer, 0, offset);  
            }  
        } finally {
            ginzip.close();
        }
        // The bytes become a String in the platform default charset.
        return out.toString();
    }   
}
