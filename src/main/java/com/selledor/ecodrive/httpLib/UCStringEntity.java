/*
 * StringEntity that reports write progress. writeTo routes output through a FilterOutputStream,
 * which splits bulk writes into write(int) calls, so every byte passes the counters. An optional
 * OnByteWrittenListener is called on the writing thread with this entity and can read
 * getBytesWritten.
 */
package com.selledor.ecodrive.httpLib;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class UCStringEntity extends StringEntity {

	private OnByteWrittenListener onByteWrittenListener;
	private volatile long temp;
	private volatile long totalSentByteCount;
	
	public static interface OnByteWrittenListener{
		
		public void onByteWritten(UCStringEntity usedEntity);
	}
	
	public void setOnByteWrittenListener(OnByteWrittenListener onByteWrittenListener) {
		this.onByteWrittenListener = onByteWrittenListener;
	}
	
	public long getBytesWritten(){
		return totalSentByteCount;
	}

	public UCStringEntity(String s) throws UnsupportedEncodingException {
		super(s);
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new FilterOutputStream(outstream) {

			@Override
			public void write(int oneByte) throws IOException {
				super.write(oneByte);

				// notify the listener every 1024 bytes and when the whole content is written
				++totalSentByteCount;
				++temp;
				
				// With 2500 bytes of content, the listener fires at 1024, 2048 and 2500; temp
				// starts again from zero after each call.
				if(temp >= 1024 || totalSentByteCount >= getContentLength()){
					
					temp = 0;
					
					if(onByteWrittenListener != null)
						onByteWrittenListener.onByteWritten(UCStringEntity.this);
				}
			}
		});
	}
}
