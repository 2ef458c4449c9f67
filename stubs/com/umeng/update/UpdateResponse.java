// Stand-in for Umeng's update details; the stand-in never has an update to describe.
package com.umeng.update;

public class UpdateResponse {
}
