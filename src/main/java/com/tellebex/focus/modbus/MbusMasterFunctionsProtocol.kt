package com.tellebex.focus.modbus

import com.tellebex.fusion.foundation.Data
import com.tellebex.fusion.foundation.MutableData

/**
 * Default Modbus master operations built on deliverMessage. Implementations supply the transport,
 * maxSlaveCnt and the per-slave flags.
 */
interface MbusMasterFunctionsProtocol {
    enum class Flags {
        REFERENCES_START_AT_ZERO,
        FLOATS_ARE_BIG_ENDIAN,
        INTS_ARE_BIG_ENDIAN,
        DANIEL_ENRON_32_BIT_MODE;
    }

    enum class MessageFlags {
        NC_LARGE_WRITE;
    }

    /**
     * Indexed by slaveAddr - 1, so it needs an entry for every address from 1 to maxSlaveCnt.
     */
    var slaveConfigFlagsArr: Array<Set<Flags>>
    fun deliverMessage(
        address: Int,
        function: Int,
        sendDataArr: Data,
        rcvDataLen: Int,
        flags: Set<MessageFlags> = setOf(),
    ): Data
    fun readRegisters(
        function: Int,
        slaveAddr: Int,
        startRef: Int,
        numRegs: Int,
        regCount: Int
    ): Array<Short> {
        // Address 0 is accepted here, unlike the write and status calls. It has no config entry,
        // so its references are always treated as 1-based.
        if (slaveAddr !in 0..maxSlaveCnt) {
            throw FocusModbusError.IllegalArgument("Slave address out of range")
        }
        var startRef = startRef
        if (slaveAddr == 0 || !slaveConfigFlagsArr[slaveAddr - 1]
                .contains(Flags.REFERENCES_START_AT_ZERO)
        ) {
            // The specified starting register reference
            // is 1-based but the protocol always uses zero-based
            // references so decrement the supplied address by one.
            startRef -= 1
        }

        // The reference must fit the 16-bit field after adjustment. A 1-based reference of 0
        // becomes -1 and is rejected.
        if (startRef < 0 || startRef >= 65536) {
            throw FocusModbusError.IllegalArgument("Start reference out of range")
        }

        if (numRegs <= 0 || numRegs > 125) {
            throw FocusModbusError.IllegalArgument("Array length out of range")
        }

        // CONSTRUCT THE OUTGOING DATA
        // ---------------------------
        // Start address of the first register to read.
        val sendBytes = ubyteArrayOf(
            (startRef shr 8).toUByte(),
            (startRef and 0xFF).toUByte(),
            (regCount shr 8).toUByte(),
            (regCount and 0xFF).toUByte()
        )
        // The count field carries regCount, but the expected reply size is derived from numRegs.
        // The two differ only when a caller passes different values.
        val sendData = Data(sendBytes)

        // One byte-count byte plus two bytes per register. For example, 10 registers give 21.
        val rcvDataLen = 2 * numRegs + 1

        // Deliver the message. The return value is the data returned in
        // the read registers response message. If the void result is returned,
        // then this function throws an EvaluationExpired exception.
        val rcvData = deliverMessage(slaveAddr, function, sendData, rcvDataLen)
        val byteCount = rcvData.size()

        // A size of -1 is the void result from deliverMessage.
        if (byteCount == -1) {
            throw FocusModbusError.EvaluationExpired()
        }

        // Read the response count from the returned data and verify
        val respCount = rcvData.firstOrNull() ?: throw FocusModbusError.InvalidReply()
        // The leading count byte must equal 2 * numRegs. For example, 10 registers give 20, which
        // always fits a byte since numRegs is at most 125.
        if (respCount != (rcvDataLen - 1).toUByte() || byteCount != rcvDataLen) {
            throw FocusModbusError.InvalidReply()
        }

        // MOVE THE RETURN DATA INTO AN ARRAY OF SHORTS
        // --------------------------------------------
        var result = arrayOf<Short>()
        if (numRegs > 0) {
            for (i in 0 until numRegs) {
                val twoBytes = UByteArray(2).toMutableList()
                // Offset 1 skips the count byte, so register i is at bytes 1+2i and 2+2i.
                rcvData.copyBytes(twoBytes, 1 + i * 2 until 1 + i * 2 + 2)
                // Registers are big-endian: bytes 0x12 and 0x34 give 0x1234.
                result += ((twoBytes[0].toInt() shl 8) + (twoBytes[1].toInt() and 0xFF)).toShort()
            }
        }
        return result
    }

    fun readMultipleRegisters(
        slaveAddr: Int,
        startRef: Int,
        numRegs: Int,
        maxRegCount: Int
    ): Array<Short> {
        // Function code 3. The requested count maxRegCount may differ from numRegs, the count
        // expected back.
        return readRegisters(3, slaveAddr, startRef, numRegs, maxRegCount)
    }

    fun readInputRegisters(
        slaveAddr: Int,
        startRef: Int,
        numRegs: Int
    ): Array<Short> {
        // Function code 4. The requested and expected counts are the same.
        return readRegisters(4, slaveAddr, startRef, numRegs, numRegs)
    }

    fun writeRegisters(
        slaveAddr: Int,
        startRef: Int,
        regArr: Array<Short>,
        flags: Set<MessageFlags> = setOf()
    ) {
        if (slaveAddr !in 1..maxSlaveCnt) {
            throw FocusModbusError.IllegalArgument("Slave address out of range")
        }

        var startRef = startRef
        if (!slaveConfigFlagsArr[slaveAddr - 1]
                .contains(Flags.REFERENCES_START_AT_ZERO)
        ) {
            startRef -= 1
        }

        if (startRef < 0 || startRef >= 65536) {
            throw FocusModbusError.IllegalArgument("Start reference out of range")
        }

        // At most 125 registers, so the byte count of 2 * size (at most 250) fits in one byte.
        if (regArr.isEmpty() || regArr.size > 125) {
            throw FocusModbusError.IllegalArgument("Array length out of range")
        }

        // CONSTRUCT THE OUTGOING DATA
        // ---------------------------
        // Start address of the first register to write.
        val sendBytes = ubyteArrayOf(
            (startRef shr 8).toUByte(),
            (startRef and 0xFF).toUByte(),
            (regArr.size shr 8).toUByte(),
            (regArr.size and 0xFF).toUByte(),
            (regArr.size * 2).toUByte()
        )
        // The header is start hi/lo, count hi/lo, byte count. For example, start 0x0010 with 3
        // registers gives 00 10 00 03 06.
        val sendData = MutableData(sendBytes)

        // Each register is appended high byte first, after the header.
        for (i in regArr.indices) {
            val twoBytes = ubyteArrayOf(
                (regArr[i].toUShort().toUInt() and 0xFF00u shr 8).toUByte(),
                (regArr[i].toUShort().toUInt() and 0xFFu).toUByte()
            ).copyOf(2)
            sendData.append(Data(twoBytes))
        }

        // Deliver the message. The return value is the data returned in
        // the write registers response message. If the void result is returned,
        // then this function throws an EvaluationExpired exception.
        // Function code 16. The reply is four bytes echoing the start reference and the register
        // count.
        val rcvData = deliverMessage(
            slaveAddr,
            16,
            sendData,
            4,
            flags
        )

        val byteCount = rcvData.size()

        if (byteCount == -1) {
            throw FocusModbusError.EvaluationExpired()
        }

        val rcvBytes = UByteArray(2)
        val rcvValues = rcvBytes.toMutableList()
        // Bytes 2 and 3 of the reply hold the echoed register count.
        rcvData.copyBytes(rcvValues, 2 until 4)

        if (rcvValues[0] != (regArr.size shr 8).toUByte() || rcvValues[1] != (regArr.size and 0xFF).toUByte() || byteCount != 4) {
            throw FocusModbusError.InvalidReply()
        }
    }

    fun writeMultipleRegisters(
        slaveAddr: Int,
        startRef: Int,
        regs: Array<Short>,
        flags: Set<MessageFlags> = setOf()
    ) {
        writeRegisters(slaveAddr, startRef, regs, flags)
    }

    /**
     * @throws FocusModbusError.
     */
    fun readExceptionStatus(slaveAddr: Int): UByte {
        if (slaveAddr !in 1..maxSlaveCnt) {
            throw FocusModbusError.IllegalArgument("Slave address out of range")
        }

        // The reply carries a single status byte.
        val rcvDataLen = 2 - 1

        // Deliver the message. The return value is the data returned in
        // the read exception status response message. If the void result is returned,
        // then this function throws an EvaluationExpired exception.
        val rcvData = deliverMessage(slaveAddr, 7, Data(), rcvDataLen)

        val byteCount = rcvData.size()

        if (byteCount == -1) {
            throw FocusModbusError.EvaluationExpired()
        }

        // Verify the length of the returned data
        if (byteCount != rcvDataLen) {
            throw FocusModbusError.InvalidReply()
        }

        return rcvData[0]
    }

    fun assertAddress(slaveAddr: Int): Array<Short> {
        if (slaveAddr !in 1..maxSlaveCnt) {
            throw FocusModbusError.IllegalArgument("Slave address out of range")
        }

        // Function 107 with sub-code 13; the reply echoes the sub-code followed by four registers.
        val rcvData = deliverMessage(slaveAddr, 107, Data(ubyteArrayOf(13u)), 9)

        if (rcvData.size() == -1) {
            throw FocusModbusError.EvaluationExpired()
        }

        // The reply must echo sub-code 13 in its first byte.
        if (rcvData.size() < 9 || rcvData[0] != 13.toUByte()) {
            throw FocusModbusError.InvalidReply()
        }

        var result = arrayOf<Short>()
        // Four big-endian registers from bytes 1 to 8, matching the 9-byte expected length.
        for (i in 0 until 4) {
            val twoBytes = UByteArray(2).toTypedArray().toMutableList()
            rcvData.copyBytes(twoBytes, 1 + i * 2 until 1 + i * 2 + 2)
            result += ((twoBytes[0].toInt() shl 8) + (twoBytes[1].toInt() and 0xFF)).toShort()
        }
        return result
    }

    /**
     * The upper bound of valid slave addresses, and also the minimum size of slaveConfigFlagsArr.
     */
    val maxSlaveCnt: Int
}

typealias Flags = MbusMasterFunctionsProtocol.Flags
typealias MessageFlags = MbusMasterFunctionsProtocol.MessageFlags
