// Stand-in: no registry here serves the prompt dialog library.
package me.leefeng.promptlibrary;

public interface PromptButtonListener {
    void onClick(PromptButton button);
}
