/*
 * Playback event callbacks the fragment registers with its music service.
 */
package fenteren.fullhd4kvideoplayer;

interface oncompletion {
    void ifcompleted();
    void ifpaused();
    void ifstarted();
    void ifcanceled();
    void ifplayednext();
    void ifplayedprevious();
}
