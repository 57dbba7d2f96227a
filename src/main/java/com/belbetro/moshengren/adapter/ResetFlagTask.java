package com.belbetro.moshengren.adapter;

class ResetFlagTask implements Runnable {

    final DeleteResponseHandler responseHandler;

    ResetFlagTask(DeleteResponseHandler responseHandler){
        this.responseHandler = responseHandler;
    }

    @Override
    public void run() {
        try {
            // Waits 250 ms off the main thread; an interrupt is printed and the flag still clears.
            Thread.sleep(250);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        responseHandler.confirmListener.clickListener.adapter.deleting = false;
    }
}
