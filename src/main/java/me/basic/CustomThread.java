/*
 * Runs a subclass's runFuncBody over and over on its own thread, with an optional pause in
 * milliseconds before each pass, until stopMe clears the want-run flag. Other threads share two
 * synchronized flags with it: run reads want-run on each pass, and run clears run state when its
 * loop ends, which waitStop polls.
 */
package me.basic;

//_______________________________________________________________________________________
// Brief:       Класс для определения работы в потоке
// Descript:
//_______________________________________________________________________________________

abstract public class CustomThread extends Thread {

    public CustomThread(){
    }

    public CustomThread(int _sleepPerCercle){
        sleepPerCercle = _sleepPerCercle;
    }

    private boolean bWantRun = false;
    private synchronized void setWantRun(boolean b){ bWantRun = b;}
    private synchronized void setRunState(boolean b){isRunState = b;}
    public synchronized boolean isWantMeRun(){return bWantRun;}
    public synchronized boolean isRuning(){return isRunState;}

    private boolean isRunState = false;

    /**
     * Both flags are set before the thread starts, so isRuning already reports true and a waitStop
     * called right after start waits instead of returning at once.
     */
    public void start(){
        setWantRun(true);
        setRunState(true);
        super.start();
    }
    public synchronized void stopMe(){
        setWantRun(false);
    }

    // Not synchronized: holding the lock here would keep run() from clearing the run state
    public void waitStop(){
        // Keeps clearing want-run until run clears the run state; a pass already inside
        // runFuncBody or its sleep finishes first.
        while (isRuning())
            stopMe();
    }

    private int sleepPerCercle = 0;

    final public void run(){
        while(isWantMeRun()) {
            // With the default of 0 there is no pause; a value of 500 waits at least 500 ms before
            // every pass, the first included.
            if(sleepPerCercle>0)
                try {super.sleep(sleepPerCercle);} catch (InterruptedException e) {}
            runFuncBody();
            // After setbCircleRun(false) the loop ends once the current pass is done, so calling
            // it before start runs the body exactly once.
            if(!bCircleRun)
                break;
        }
        setRunState(false);
    }
    abstract public void runFuncBody();

    public void setSleepPerCercle(int _msSleep){
        sleepPerCercle = _msSleep;
    }
    public void customSleep(int _msSleep){
        try {
            super.sleep(_msSleep);
        } catch (InterruptedException e) {}
    }

    private boolean bCircleRun = true;

    public void setbCircleRun(boolean b){bCircleRun = b;}
}
