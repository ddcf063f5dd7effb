// Stand-in for com.fm.openinstall.model.Error (OpenInstall attribution SDK), written for this
// build. The stand-in reports no errors, so none is made.
package com.fm.openinstall.model;

public class Error {
}
