/*
 * Runs a Modbus RTU master over a BLE link by joining two pairs of piped streams to a
 * CentralManager peripheral connection. Requests follow this path: the messenger writes frames
 * into the request pipe, the input thread drains them, and CentralManager.writeData sends them.
 * Replies follow this path: BLE notifications go onto outputQueue, and BleOutputTaskWorker writes
 * them into the reply pipe, which the messenger reads. Callers of deliverMessage do not transceive
 * themselves; they queue a DeliverMessageTask, and the single BleDeliverMessageTaskWorker runs it
 * with retries and a timeout watchdog, then wakes the caller through deliverMessageSemaphore.
 * openProtocol must succeed before deliverMessage does anything, and closeProtocol tears down the
 * threads, pipes and manager.
 */
package com.obdavan.fieldtalk;

import com.tellebex.ble.CentralManager;

import gnu.io.PortInUseException;
import gnu.io.UnsupportedCommOperationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class MbusBleRtuMasterProtocol extends MbusSerialMasterProtocol
{
	static String banner = "Copyright (c) 2002-2004 Sample Vendor Inc.";
	static String ver = "$Revision: 1.1 $";
    /**
     * Non-null from the start of openProtocol until closeProtocol; isOpen() reports only this.
     */
    CentralManager centralManager;
    /**
     * Set from the powered-on callback and used by the input thread for every BLE write.
     */
    private UUID peripheralIdentifier;
    private Thread inputThread;
    /**
     * Tasks handed from calling threads to the single delivery worker, which takes them one at a
     * time.
     */
    private LinkedBlockingQueue<MbusBleRtuMasterProtocol.DeliverMessageTask> deliverMessageQueue;
    private BleDeliverMessageTaskWorker deliverMessageTaskWorker;
    /**
     * Raw BLE notification payloads waiting to be written into the reply pipe.
     */
    private LinkedBlockingQueue<byte[]> outputQueue;
    private BleOutputTaskWorker outputTaskWorker;
    /**
     * Starts with no permits; the delivery worker releases one permit each time a task ends, and
     * deliverMessage acquires one to wait for it.
     */
    private Semaphore deliverMessageSemaphore = new Semaphore(0);
    private PipedInputStream myInputStreamMessenger;
    private PipedOutputStream myOutputStreamMessenger;
    private PipedInputStream myInputStream;
    private PipedOutputStream myOutputStream;
    /**
     * Set only by the CONNECTED callback; openProtocol checks it after its wait to tell success
     * from a not-found or failed connect.
     */
    private boolean openProtocolSuccess = false;

	public MbusBleRtuMasterProtocol()
	{
		super();
        deliverMessageQueue = new LinkedBlockingQueue<DeliverMessageTask>();
        outputQueue = new LinkedBlockingQueue<byte[]>();
	}

	protected MbusBleRtuMasterProtocol(int maxSlaves)
	{
		super(maxSlaves);
        deliverMessageQueue = new LinkedBlockingQueue<DeliverMessageTask>();
        outputQueue = new LinkedBlockingQueue<byte[]>();
	}
	
    /**
     * Builds the pipes and worker threads, then waits up to two seconds for the BLE callbacks to
     * find and connect the named peripheral. It throws IOException on timeout, interruption,
     * peripheral not found or connection failure.
     */
    public synchronized void openProtocol(final String peripheral) throws IOException, PortInUseException, UnsupportedCommOperationException
    {
        // Cleared first so a result left over from an earlier open cannot count as success.
        setOpenProtocolSuccess(false);

        // Request pipe: the messenger writes into myOutputStreamMessenger and the input thread
        // reads myInputStream.
        myInputStream = new PipedInputStream();
        myOutputStreamMessenger = new PipedOutputStream(myInputStream);

        // Reply pipe: the output worker writes into myOutputStream and the messenger reads
        // myInputStreamMessenger.
        myInputStreamMessenger = new PipedInputStream();
        myOutputStream = new PipedOutputStream(myInputStreamMessenger);
        outputTaskWorker = new BleOutputTaskWorker(this.outputQueue, this.myOutputStream);
        outputTaskWorker.start();

        // read() blocks for the first byte, then the loop keeps reading while more bytes are
        // already available, so a frame written into the pipe in one go is sent as a single BLE
        // write.
        inputThread = new Thread()
        {
            public void run() {
                while (true) {
                    try {
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        while (true) {
                            outputStream.write(myInputStream.read());
                            if (myInputStream.available() <= 0) break;
                        }
                        centralManager.writeData(peripheralIdentifier, outputStream.toByteArray());
                    } catch (IOException e) {
                        // Closing myInputStream in closeProtocol makes the read fail, which ends
                        // this thread.
                        break;
                    }
                }
            }
        };
        inputThread.start();

        try
        {
            // The messenger gets the crossed ends: it reads replies and writes requests, using the
            // superclass timeOut and pollDelay.
            messenger = new MbusRtuMessaging(myInputStreamMessenger, myOutputStreamMessenger, timeOut, pollDelay, 1);
        }
        catch (Exception ex) {}
        // Created after the messenger because the worker keeps the messenger reference it is given
        // here.
        deliverMessageTaskWorker = new BleDeliverMessageTaskWorker(this.deliverMessageQueue, this.messenger);
        deliverMessageTaskWorker.start();

        // Released exactly once by whichever outcome comes first: peripheral not found, connection
        // FAILED, or CONNECTED.
        final Semaphore semaphore = new Semaphore(0);

        centralManager = new CentralManager();
        centralManager.onStateUpdatedListener = new CentralManager.OnStateUpdatedListener()
        {
            public void onStateUpdated(CentralManager.State state)
            {
                if (state == CentralManager.State.POWERED_ON)
                {
                    // Looks the peripheral up by the string passed to openProtocol; a null result
                    // ends the wait with the success flag still false.
                    peripheralIdentifier = centralManager.getPeripheral(peripheral);
                    if (peripheralIdentifier == null)
                    {
                        semaphore.release();
                        return;
                    }
                    centralManager.connect(peripheralIdentifier);
                }
            }
        };

        centralManager.onConnectionStateUpdatedListener = new CentralManager.OnConnectionStateUpdatedListener()
        {
            public void onConnectionStateUpdated(UUID peripheralIdentifier, CentralManager.ConnectionState state) {
                if (state == CentralManager.ConnectionState.FAILED){
                    semaphore.release();
                    return;
                }
                if (state == CentralManager.ConnectionState.CONNECTED)
                {
                    // Uses the outer field, because the callback parameter of the same name
                    // shadows it.
                    centralManager.startMonitoringData(MbusBleRtuMasterProtocol.this.peripheralIdentifier);
                    setOpenProtocolSuccess(true);
                    semaphore.release();
                }
            }
        };

        centralManager.onDataReadListener = new CentralManager.OnDataReadListener()
        {
            public void onDataRead(UUID peripheralIdentifier, byte[] data)
            {
                try
                {
                    // Notifications are only queued here; the output worker does the pipe write.
                    outputQueue.put(data);
                }
                catch (InterruptedException e) {}
            }
        };

        centralManager.create();

        try
        {
            // If no callback releases within two seconds, the wait fails; the interrupt path is
            // reused so both cases surface as IOException.
            if (!semaphore.tryAcquire(2, TimeUnit.SECONDS)) {
                throw new InterruptedException();
            }
        }
        catch (InterruptedException e)
        {
            throw new IOException();
        }
        if (!openProtocolSuccess) {
            throw new IOException();
        }
    }

    /**
     * Closing the pipe ends stop the input thread's read. Each worker's cancel flag is set before
     * it is interrupted, because an interrupt without the flag only sends the worker back to
     * queue.take().
     */
    public synchronized void closeProtocol() throws IOException {
        logger.println("Close BLE protocol");
        try {
            if (myInputStream != null) {
                myInputStream.close();
            }
            if (myOutputStream != null) {
                myOutputStream.close();
            }
        } catch (IOException e) {
        }

        myInputStream = null;
        myOutputStream = null;
        myInputStreamMessenger = null;
        myOutputStreamMessenger = null;

        if (inputThread != null) {
            inputThread.interrupt();
            inputThread = null;
        }
        if (outputTaskWorker != null) {
            outputTaskWorker.setIsCancelled(true);
            outputTaskWorker.interrupt();
            outputTaskWorker = null;
        }
        if (deliverMessageTaskWorker != null) {
            deliverMessageTaskWorker.setIsCancelled(true);
            deliverMessageTaskWorker.interrupt();
            deliverMessageTaskWorker = null;
        }
        if (centralManager != null) {
            centralManager.destroy();
            centralManager = null;
        }
        peripheralIdentifier = null;
        // With centralManager and messenger null, isOpen() is false and deliverMessage returns -1
        // at once.
        messenger = null;
    }

    /**
     * Returns the messenger's transceive result, or -1 when the protocol is not open or the caller
     * is interrupted. Exceptions recorded by the worker are rethrown in this caller's thread.
     */
    protected int deliverMessage(int address, int function, byte[] sendDataArr, int sendDataLen, byte[] rcvDataArr, int rcvDataLen) throws IOException, BusProtocolException
    {
        if (!isOpen()) {
            return -1;
        }
        DeliverMessageTask task = new DeliverMessageTask(address, function, sendDataArr, sendDataLen, rcvDataArr, rcvDataLen);
        try
        {
            deliverMessageQueue.put(task);
        }
        catch (InterruptedException e)
        {
            return -1;
        }

        try
        {
            // Blocks until the delivery worker finishes a task; the worker writes the result and
            // exception before release(), so they are visible after acquire().
            deliverMessageSemaphore.acquire();
            Exception exception = task.getException();
            if (exception != null)
            {
                // Only BusProtocolException and IOException are rethrown; any other recorded
                // exception falls through to the return value, which stays -1 unless it was set.
                if (exception instanceof BusProtocolException) {
                    throw (BusProtocolException) exception;
                }
                if (exception instanceof IOException) {
                    throw (IOException) exception;
                }
            }
            return task.getRetValue();
        }
        catch (InterruptedException e)
        {
            try
            {
                // The worker will still release a permit for the queued task, so the interrupted
                // caller waits for it once more instead of leaving the permit for the next caller.
                deliverMessageSemaphore.acquire();
            }
            catch (InterruptedException e2) {}
        }
        return -1;
    }

    private void setOpenProtocolSuccess(boolean success)
    {
        openProtocolSuccess = success;
    }

    public boolean isOpen()
    {
        return (centralManager != null);
    }

    /**
     * Moves BLE notification payloads from outputQueue into the reply pipe on its own thread.
     */
    private class BleOutputTaskWorker extends Thread {
        private LinkedBlockingQueue<byte[]> queue;
        private OutputStream outputStream;
        private Boolean isCancelled = false;

        BleOutputTaskWorker(LinkedBlockingQueue<byte[]> queue, OutputStream outputStream) {
            setName("BleOutputTaskWorker");
            this.queue = queue;
            this.outputStream = outputStream;
        }

        /**
         * An interrupt ends the thread only when the cancel flag is set; otherwise the outer loop
         * goes back to take().
         */
        public void run() {
            while (true) {
                try {
                    while (true) {
                        processTask(this.queue.take());
                    }
                } catch (InterruptedException e) {
                    if (this.isCancelled) {
                        return;
                    }
                }
            }
        }

        public void setIsCancelled(Boolean isCancelled) {
            this.isCancelled = isCancelled;
        }

        /**
         * Writes every byte except the first; for example, a 5-byte notification puts bytes 1 to 4
         * into the pipe. Flushing wakes the messenger's blocked read.
         */
        protected void processTask(byte[] character) {
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            arrayOutputStream.write(character, 1, character.length - 1);
            try {
                this.outputStream.write(arrayOutputStream.toByteArray());
                this.outputStream.flush();
            } catch (IOException e) {
            }
        }
    }

    /**
     * The single thread that runs queued tasks through the messenger, with a one-thread executor
     * that hosts each attempt's watchdog.
     */
    private class BleDeliverMessageTaskWorker extends Thread {
        private LinkedBlockingQueue<MbusBleRtuMasterProtocol.DeliverMessageTask> queue;
        private MbusMessaging messenger;
        private ExecutorService timeoutExecutor;
        private Boolean isCancelled = false;

        BleDeliverMessageTaskWorker(LinkedBlockingQueue<MbusBleRtuMasterProtocol.DeliverMessageTask> queue, MbusMessaging messenger) {
            setName("BleDeliverMessageTaskWorker");
            this.timeoutExecutor = Executors.newSingleThreadExecutor();
            this.queue = queue;
            this.messenger = messenger;
        }

        public void run() {
            while (true) {
                try {
                    while (true) {
                        processTask(this.queue.take());
                    }
                } catch (InterruptedException e) {
                    if (this.isCancelled) {
                        // The watchdog executor is shut down only on cancellation, together with
                        // the thread itself.
                        this.timeoutExecutor.shutdown();
                        return;
                    }
                }
            }
        }

        public void setIsCancelled(Boolean isCancelled) {
            this.isCancelled = isCancelled;
        }

        /**
         * Makes one attempt plus up to retryCnt retries. Checksum, invalid-frame and reply-timeout
         * errors are retried; IOException ends the task at once, as does bRequestClosePort. With
         * retryCnt = 2, attempts run with counts 2, 1 and 0, and the third failure is reported.
         */
        protected void processTask(final DeliverMessageTask task) {
            int transceiveRetryCount = retryCnt;

            while (true) {
                // Clears an exception left by an earlier failed attempt.
                task.setException(null);
                Future<?> watchdog = null;
                try {
                    final Thread currentThread = Thread.currentThread();
                    // Interrupts the transceiving thread if no reply arrives within the timeout
                    watchdog = timeoutExecutor.submit(new Runnable() {
                        public void run() {
                            Thread thread = currentThread;
                            // Reads timeOut when the watchdog runs, so a zero or negative value
                            // turns the watchdog off.
                            int timeOut = MbusBleRtuMasterProtocol.this.timeOut;
                            if (timeOut <= 0) {
                                return;
                            }
                            try {
                                Thread.sleep(timeOut);
                                if (!task.getIsFinished()) {
                                    thread.interrupt();
                                }
                            } catch (InterruptedException e) {
                            }
                        }
                    });
                    int transceiveResult = this.messenger.transceiveMessage(task.address, task.function, task.sendDataArr, task.sendDataLen, task.rcvDataArr, task.rcvDataLen);

                    // Marked finished before release so a watchdog that wakes late does not
                    // interrupt the worker.
                    task.setIsFinished(true);
                    task.setRetValue(transceiveResult);
                    deliverMessageSemaphore.release();
                    return;
                } catch (ChecksumException e) {
                    if (transceiveRetryCount <= 0 || bRequestClosePort) {
                        task.setIsFinished(true);
                        task.setException(e);
                        deliverMessageSemaphore.release();
                        return;
                    }
                    MbusBleRtuMasterProtocol.this.logger.println("Retrying...");
                } catch (InvalidFrameException e) {
                    if (transceiveRetryCount <= 0 || bRequestClosePort) {
                        task.setIsFinished(true);
                        task.setException(e);
                        deliverMessageSemaphore.release();
                        return;
                    }
                    MbusBleRtuMasterProtocol.this.logger.println("Retrying...");
                } catch (ReplyTimeoutException e) {
                    if (transceiveRetryCount <= 0 || bRequestClosePort) {
                        task.setIsFinished(true);
                        task.setException(e);
                        deliverMessageSemaphore.release();
                        return;
                    }
                    MbusBleRtuMasterProtocol.this.logger.println("Retrying...");
                } catch (IOException e) {
                    task.setIsFinished(true);
                    task.setException(e);
                    deliverMessageSemaphore.release();
                    return;
                } finally {
                    if (watchdog != null) {
                        // cancel(true) interrupts the watchdog's sleep, so a stale watchdog cannot
                        // interrupt a later attempt or task.
                        watchdog.cancel(true);
                    }
                }
                // Reached only after a retried error, because every other path returns.
                transceiveRetryCount--;
            }
        }
    }

    /**
     * Carries one request's arguments to the worker and its result or exception back to the
     * waiting caller.
     */
    private class DeliverMessageTask {
        /**
         * Volatile because the watchdog thread reads it while the worker writes it.
         */
        private volatile Boolean isFinished = false;
        private int retValue = -1;
        private Exception exception = null;
        private int address;
        private int function;
        private byte[] sendDataArr;
        private int sendDataLen;
        private byte[] rcvDataArr;
        private int rcvDataLen;

        DeliverMessageTask(int address, int function, byte[] sendDataArr, int sendDataLen, byte[] rcvDataArr, int rcvDataLen) {
            this.address = address;
            this.function = function;
            this.sendDataArr = sendDataArr;
            this.sendDataLen = sendDataLen;
            this.rcvDataArr = rcvDataArr;
            this.rcvDataLen = rcvDataLen;
        }

        public Boolean getIsFinished() {
            return isFinished;
        }

        public void setIsFinished(Boolean isFinished) {
            this.isFinished = isFinished;
        }

        public int getRetValue() {
            return retValue;
        }

        public void setRetValue(int retValue) {
            this.retValue = retValue;
        }

        public Exception getException() {
            return exception;
        }

        public void setException(Exception exception) {
            this.exception = exception;
        }
    }

}
