/*
 * Presents several input streams as a single stream, reading the added streams one after another
 * as each runs out. Each added stream goes into a list and into a queue. available and close walk
 * the list so they cover every stream, and read pops the next stream from the queue when the
 * current one reports end of stream. Mark and reset are not supported, and the bulk read and skip
 * methods fall back to InputStream's defaults built on the single-byte read.
 */
package org.tortador.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.tortador.data.Queue;

public class InputStreamArray extends InputStream{
	
	private List inputStreams;
	private Queue queue = new Queue();
	
	private InputStream current;

	public InputStreamArray(){
		inputStreams = new ArrayList();
	}
	
	public InputStreamArray(int initSize){
		inputStreams = new ArrayList(initSize);
	}
	
	public void addInputStream(InputStream inputStream){
		inputStreams.add(inputStream);
		queue.push(inputStream);
	}

	/**
	 * Sums available() over every added stream, not just the one currently being read.
	 */
	public int available() throws IOException {
		int length = 0;
		
		int size = inputStreams.size();
		for(int i = 0;i<size;i++){
			InputStream input = (InputStream)inputStreams.get(i);
			length += input.available();
		}
		
		return length;
	}

	public void close() throws IOException {
		int size = inputStreams.size();
		for(int i = 0;i<size;i++){
			InputStream input = (InputStream)inputStreams.get(i);
			input.close();
		}
	}

	public synchronized void mark(int readlimit) {		
	}

	public boolean markSupported() {
		return false;
	}

	/**
	 * Pops a stream on the first call, then skips exhausted streams: a -1 from the current stream
	 * moves on to the next popped stream, and -1 is returned only once pop yields null.
	 */
	public int read() throws IOException {
		if(current == null){
			current = (InputStream)queue.pop();
		}
		
		int b = -1;
		
		while(current != null){
			int i = current.read();
			
			if(i != -1){
				b = i;
				break;
			}else{
				current = (InputStream)queue.pop();
			}
		}
		
		return b;
	}

	/**
	 * InputStream's default implementation calls the single-byte read repeatedly, so one bulk read
	 * can span the end of one stream and the start of the next.
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		return super.read(b, off, len);
	}

	public int read(byte[] b) throws IOException {
		return super.read(b);
	}

	public synchronized void reset() throws IOException {
		super.reset();
	}

	public long skip(long n) throws IOException {
		return super.skip(n);
	}
}
