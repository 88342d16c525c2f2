package com.telvozo.dao;

public class DataLogicStats {
}
