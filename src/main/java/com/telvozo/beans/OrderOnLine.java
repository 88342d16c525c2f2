package com.telvozo.beans;

public class OrderOnLine {
}
